/*
 * Turns a plain text into a SpannableString in which the first occurrence of each link name gets a
 * ClickableSpan calling that link's listener, then shows it in the TextView.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text with clickable links on the given names.
 */
public class PrivacyLinkHelper {
    private final TextView textView;

    public static class Link {
        final String name;
        final View.OnClickListener listener;

        Link(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }

    public PrivacyLinkHelper(TextView textView) {
        this.textView = textView;
    }

    public static Link link(String name, View.OnClickListener listener) {
        return new Link(name, listener);
    }

    public void render(String text, Link... links) {
        SpannableString spannable = new SpannableString(text);
        for (final Link link : links) {
            // Only the first occurrence is linked, and a name not found (indexOf -1) is skipped;
            // in "Read A and B" the name "B" spans 11 to 12.
            int start = text.indexOf(link.name);
            if (start >= 0) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        link.listener.onClick(widget);
                    }
                }, start, start + link.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // Without LinkMovementMethod, taps would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
