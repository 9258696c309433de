/*
 * Sends periodic heartbeat requests for the current game and user and turns the server's answers
 * into anti-addiction prompts through a HeartbeatListener. One request builder, created in the
 * constructor with the heartbeat URL and a fixed ptid, is refilled by sendHeartbeat and passed to
 * HttpClient; answers come back through onResponse or onError. The token, uid and the countdown,
 * block and pending flags persist across calls and decide which prompts are shown, held back or
 * skipped. refreshUid sets uid, which starts at -1, while resetFlags, clearSession and
 * resumePending release the flags.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 心跳管理类
 */
public class HeartbeatManager implements HttpClient.ResponseListener {
	public final HttpClient httpClient = new HttpClient();
	public final HttpClient.RequestBuilder requestBuilder; // 请求参数构造器

	/**
	 * Kept until a parsed response carries a different positive interval; for example 300 becomes
	 * 600 when the server sends 600, and zero or negative values are ignored.
	 */
	public int heartbeatInterval = 300; // 心跳间隔的具体取值
	public String token = "";
	public long uid = -1;
	/**
	 * Set when a stored count is shown for a newly received token; the next response that passes
	 * the disable and error checks is then dropped once.
	 */
	public boolean skipNextResponse = false;
	public boolean countdownActive; // 正在倒计时？
	/**
	 * Together with pendingTip, marks a prompt that resumePending releases later.
	 */
	public boolean hasPendingTip;
	public boolean antiBlocked; // 是否已经设置了防沉迷拦截
	public final HeartbeatListener listener;
	// 挂起的弹框信息
	public PendingTip pendingTip;

	/**
	 * 初始化心跳请求构造器, 心跳向后台发包是通过此构造器完成
	 * 
	 * @param listener
	 *            {@link HeartbeatListener}
	 */
	public HeartbeatManager(HeartbeatListener listener) {
		this.listener = listener;

		requestBuilder = new HttpClient.RequestBuilder();
		requestBuilder.setUrl(ServerUrls.HEARTBEAT);
		requestBuilder.addParam("ptid", 2L);
		requestBuilder.setListener(this);
	}

	@Override
	public void onResponse(HeartbeatCode code, JSONObject response) {
		// Disabling clears every prompt and skips all flag and token handling below.
		if (code == HeartbeatCode.ANTI_DISABLE) {
			listener.clearAll();
			checkUidChanged();
			return;
		}

		// These codes go through onError, so a TOKEN_ERR empties the token and the next heartbeat
		// sends an empty one.
		if (code == HeartbeatCode.ARG_ERR || code == HeartbeatCode.TOKEN_ERR
				|| code == HeartbeatCode.SERVER_ERR) {
			onError(code, "");
			checkUidChanged();
			return;
		}

		// Consumes the skip set in the token step; onError, resetFlags and clearSession also clear
		// it.
		if (skipNextResponse) {
			skipNextResponse = false;
			return;
		}

		HeartbeatResponse heartbeatResponse = new HeartbeatResponse();
		heartbeatResponse.parse(response);
		DebugLog.print("code=%s,%s", code, heartbeatResponse);
		// 倒计时中只处理游戏拦截
		if (countdownActive) {
			// A rich tip is preferred over a plain message; either marks the user blocked and
			// pending, and the method returns before the interval, token and uid steps run.
			if (code == HeartbeatCode.ANTI_NOGAME
					&& heartbeatResponse.getNoGameTip() != null
					&& heartbeatResponse.getNoGameTip().isValid()) {
				listener.clearAll();
				listener.showNoGame(heartbeatResponse.getNoGameTip());
				antiBlocked = true;
				hasPendingTip = true;
			} else if (code == HeartbeatCode.ANTI_NOGAME
					&& heartbeatResponse.getNoGameMessage() != null) {
				listener.clearAll();
				listener.showNoGameByCode(heartbeatResponse.getNoGameMessage(),
						heartbeatResponse.getNoGameCode());
				antiBlocked = true;
				hasPendingTip = true;
			}
			return;
		}

		// 使用服务器返回的心跳间隔
		if (heartbeatResponse.getInterval() > 0) {
			if (heartbeatResponse.getInterval() != heartbeatInterval) {
				DebugLog.print("interval update =%s", heartbeatInterval);
				heartbeatInterval = heartbeatResponse.getInterval();
			}
		}

		// ANTI_CD10 starts the countdown only when both the tip and its text exist, but
		// handleResult runs either way.
		if (code == HeartbeatCode.ANTI_CD_TOAST) {
			handleResult(heartbeatResponse);
		} else if (code == HeartbeatCode.ANTI_CD10 && !countdownActive) {
			DebugLog.print("start countdown1");
			if (heartbeatResponse.getCountdownTip() != null
					&& heartbeatResponse.getCountdownText() != null) {
				DebugLog.print("start countdown2");
				listener.showCountdown(heartbeatResponse.getCountdownTip(),
						heartbeatResponse.getCountdownText(),
						heartbeatResponse.getCountdownSeconds());
				setCountdownActive(true);
			}
			handleResult(heartbeatResponse);
		} else if (code == HeartbeatCode.ANTI_NOGAME) {
			// 游戏拦截
			handleResult(heartbeatResponse);
			listener.refresh();
		}

		// token不为空
		if (!TextUtils.isEmpty(heartbeatResponse.getToken())) {
			// A first token with a stored count above zero shows that count and skips the next
			// response; for example an empty token and a count of 3 lead to showCount(3).
			int countByUid = HeartbeatStats.getCount(getUid());
			if (TextUtils.isEmpty(token) && countByUid > 0) {
				token = heartbeatResponse.getToken();
				skipNextResponse = true;
				listener.showCount(countByUid);
			} else {
				token = heartbeatResponse.getToken();
			}
		}

		// The count for this uid goes back to 0 after every fully handled response, and the uid
		// change check is left out while a block is active.
		HeartbeatStats.setCount(getUid(), 0);
		if (!antiBlocked
				&& !OperateSession.getInstance().getUserInfo().getUid()
						.equals(
								OperateSession.getInstance().getString(
										"last_heartbeat_uid", ""))) {
			SessionStore.getInstance().clear();
			OperateSession.getInstance().putString("last_heartbeat_uid",
					OperateSession.getInstance().getUserInfo().getUid());
		}
	}

	/**
	 * With a block present, a pending tip and no token yet, the block is shown and the pending tip
	 * is held for resumePending; otherwise every present block and pending tip is shown at once,
	 * so a rich tip and a message can both appear.
	 */
	public final void handleResult(HeartbeatResponse response) {
		if ((response.getNoGameTip() != null || response.getNoGameMessage() != null)
				&& response.getPendingTip() != null && token.isEmpty()) {
			hasPendingTip = true;
			antiBlocked = true;
			pendingTip = response.getPendingTip();
			if (response.getNoGameTip() != null) {
				listener.showNoGame(response.getNoGameTip());
			} else {
				listener.showNoGameByCode(response.getNoGameMessage(),
						response.getNoGameCode());
			}
		} else {
			if (response.getNoGameTip() != null) {
				antiBlocked = true;
				listener.showNoGame(response.getNoGameTip());
			}
			if (response.getNoGameMessage() != null) {
				antiBlocked = true;
				listener.showNoGameByCode(response.getNoGameMessage(),
						response.getNoGameCode());
			}
			if (response.getPendingTip() != null) {
				listener.showPending(response.getPendingTip());
			}
		}
	}

	@Override
	public void onError(HeartbeatCode code, String message) {
		// Every error cancels a pending skip, but only a TOKEN_ERR clears the token.
		skipNextResponse = false;
		if (code == HeartbeatCode.TOKEN_ERR) {
			token = "";
		}
	}

	/**
	 * Returns without sending if the session, its game or the gid is missing; a gid that is not a
	 * decimal integer makes Integer.parseInt throw NumberFormatException. The same builder is
	 * refilled on every call, and uid is sent as stored, so -1 before refreshUid.
	 */
	public void sendHeartbeat(int elapsedSeconds) {
		OperateSession session = OperateSession.getInstance();
		if (session == null) {
			return;
		}

		GameInfo game = session.getGame();
		if (game == null) {
			return;
		}

		String gid = game.getGid();
		if (gid == null) {
			return;
		}

		int gidInt = Integer.parseInt(gid);
		requestBuilder.addParam("token", token);
		requestBuilder.addParam("gid", gidInt);
		requestBuilder.addParam("uid", uid);
		requestBuilder.addParam("duration", elapsedSeconds);
		requestBuilder.addParam("version", 2L);
		requestBuilder.addParam("sdk_version", session.getSdkVersion());
		requestBuilder.addParam("rich_text_tip", 1L);
		DebugLog.print("request params token=%s,gid=%s,uid=%s,duration=%s", token, gidInt,
				uid, elapsedSeconds);
		httpClient.execute(requestBuilder);
	}

	/**
	 * 重置防沉迷的标记位
	 */
	public void resetFlags() {
		skipNextResponse = false;
		countdownActive = false;
		hasPendingTip = false;
		antiBlocked = false;
		pendingTip = null;
	}

	/**
	 * 清空 token、uid 及防沉迷标记位
	 */
	public void clearSession() {
		// Unlike resetFlags, this also drops token and uid, so -1 is sent as uid until refreshUid
		// runs again.
		token = "";
		uid = -1;
		skipNextResponse = false;
		countdownActive = false;
		hasPendingTip = false;
		antiBlocked = false;
		pendingTip = null;
	}

	/**
	 * 当前用户与上次心跳记录的用户不同时, 清空缓存并记录当前用户
	 */
	public final void checkUidChanged() {
		if (!OperateSession.getInstance().getUserInfo().getUid().equals(
				OperateSession.getInstance().getString("last_heartbeat_uid", ""))) {
			SessionStore.getInstance().clear();
			OperateSession.getInstance().putString("last_heartbeat_uid",
					OperateSession.getInstance().getUserInfo().getUid());
		}
	}

	/**
	 * Gives "-1" before any uid is set; this string is the key for HeartbeatStats counts.
	 */
	public String getUid() {
		return String.valueOf(uid);
	}

	/**
	 * Returns true only when a non-empty uid differs from the stored one; for example a stored -1
	 * and a session uid "123" set uid to 123 and empty the token. A non-numeric uid makes
	 * Long.parseLong throw.
	 */
	public boolean refreshUid() {
		String newUID = OperateSession.getInstance().getUserInfo().getUid();
		DebugLog.print("olduid=%s,newUID=%s", uid, newUID);
		if (TextUtils.isEmpty(newUID)) {
			return false;
		}

		long newUidLong = Long.parseLong(newUID);
		if (uid != newUidLong) {
			uid = newUidLong;
			token = "";
			return true;
		}
		return false;
	}

	public void setCountdownActive(boolean active) {
		countdownActive = active;
	}

	/**
	 * 解除拦截, 并弹出挂起的弹框
	 */
	public void resumePending() {
		// The block is lifted and the uid check runs even when nothing is pending; a held tip is
		// shown once after listener.reset and then dropped.
		antiBlocked = false;
		checkUidChanged();
		if (!hasPendingTip)
			return;
		hasPendingTip = false;
		listener.reset();
		if (pendingTip != null) {
			listener.showPending(pendingTip);
		}
		pendingTip = null;
	}
}
