/*
 * Stand-in for the push service's iOS unicast message (push.ios.IOSUnicast), which Maven Central
 * does not serve. The push service is not rebuilt: this keeps the fields that are set and logs the
 * message that send() would send.
 */
package push.ios;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

public class IOSUnicast {

	private final Map<String, Object> payload = new LinkedHashMap<String, Object>();
	private final Map<String, String> customized = new LinkedHashMap<String, String>();
	private String appMasterSecret;

	public void setAppMasterSecret(String appMasterSecret) {
		this.appMasterSecret = appMasterSecret;
	}

	public void setPredefinedKeyValue(String key, Object value) {
		payload.put(key, value);
	}

	public void setCustomizedField(String key, String value) {
		customized.put(key, value);
	}

	/** Logs the message instead of sending it. */
	public void send() {
		LogFactory.getLog(IOSUnicast.class).info("push (ios, not sent): " + payload + " customized " + customized
				+ (appMasterSecret == null ? " without" : " with") + " app master secret");
	}
}
