package com.dev.stms.client.core;

import com.gwtext.client.data.DataProxy;

/**
 * The proxy of the dispatch board's grids: a subclass loads a page of rows through a remote call
 * and hands them to the store with loadResponse.
 */
public abstract class GWTProxy extends DataProxy {
}
