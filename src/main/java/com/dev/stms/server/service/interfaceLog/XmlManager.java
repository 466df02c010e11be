/*
 * Declares reading of XML strings. The two void methods run read-write, while the two getters
 * return parsed values as string maps under the read-only default and throw dom4j
 * DocumentException.
 */
package com.dev.stms.server.service.interfaceLog;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface XmlManager{
	@Transactional
    public void readOrderXML(String str) throws Exception;

	@Transactional
	public void readInventoryResultXML(String str) throws Exception;

	public  List<Map<String,String>> getAvailableOrderReceivedFromXML(String str) throws DocumentException;

	public  List<List<Map<String,String>>> getReportFromXML(String str)throws DocumentException;
}
