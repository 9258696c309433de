/*
 * Holds an enabled flag and a Context; each setter returns the same instance so calls can chain,
 * and both fields are also public.
 */
package unnamed;

import android.content.Context;

public final class ConfigBuilder {

    public boolean enabled;
    public Context context;

    public ConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }
}
