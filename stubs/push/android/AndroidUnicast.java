/*
 * Stand-in for the push service's Android unicast message (push.android.AndroidUnicast), which
 * Maven Central does not serve. The push service is not rebuilt: this keeps the fields that are
 * set and logs the message that send() would send.
 */
package push.android;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

public class AndroidUnicast {

	private final Map<String, Object> payload = new LinkedHashMap<String, Object>();
	private final Map<String, String> extra = new LinkedHashMap<String, String>();
	private String appMasterSecret;

	public void setAppMasterSecret(String appMasterSecret) {
		this.appMasterSecret = appMasterSecret;
	}

	public void setPredefinedKeyValue(String key, Object value) {
		payload.put(key, value);
	}

	public void setExtraField(String key, String value) {
		extra.put(key, value);
	}

	/** Logs the message instead of sending it; true: the message was handed over. */
	public boolean send() {
		LogFactory.getLog(AndroidUnicast.class).info("push (android, not sent): " + payload + " extra " + extra
				+ (appMasterSecret == null ? " without" : " with") + " app master secret");
		return true;
	}
}
