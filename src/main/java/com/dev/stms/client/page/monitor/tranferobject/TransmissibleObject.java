/*
 * Empty base class whose subclasses inherit IsSerializable, which lets GWT RPC carry them.
 */
package com.dev.stms.client.page.monitor.tranferobject;

import com.google.gwt.user.client.rpc.IsSerializable;

public class TransmissibleObject implements IsSerializable {
}
