/*
 * Builds the input field for one field configuration: its type picks the widget class and that
 * class's own settings, then the settings every field shares are copied on, afterPropertySet is
 * called, and only after that is the default value, if any, set.
 */
package com.dev.energy.client.ui;

import com.dev.energy.client.config.page.RemoteUIConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.utils.LocaleUtils;

/**
 * Makes the input field of a configured page from its configuration, built and ready to add to a
 * form table. A list has an empty first item unless it is required.
 */
public class UIFactory {

	public static InputUI create(UIConfig config) {
		String type = config.getType();
		AbstractUI ui;
		if (UIConfig.NUMBER.equals(type)) {
			ui = new NumberTextUI();
		} else if (UIConfig.DATE.equals(type) || UIConfig.DATETIME.equals(type)) {
			// DATE and DATETIME share one class; the flag is true only for DATETIME.
			ui = new DateUI(UIConfig.DATETIME.equals(type));
		} else if (UIConfig.LIST.equals(type)) {
			ListUI list = new ListUI();
			list.setHql(config.getHql());
			list.setEnumType(config.getEnumType());
			list.setForceSpace(!config.isRequired());
			list.setForceOverride(true);
			ui = list;
		} else if (UIConfig.REMOTE.equals(type)) {
			RemoteUI remote = new RemoteUI();
			remote.setHql(config.getHql());
			if (config.getHeads() != null)
				remote.setDisplayedTableHead(config.getHeads());
			// Only a RemoteUIConfig carries picker settings; a plain UIConfig of type REMOTE gets
			// just the query and the heads.
			if (config instanceof RemoteUIConfig)
				remote.setRemoteUIConfig((RemoteUIConfig) config);
			remote.setForceOverride(true);
			ui = remote;
		} else if (UIConfig.HIDDEN.equals(type)) {
			ui = new HiddenUI(config.getId(), false);
		} else if (UIConfig.CHECKBOX.equals(type)) {
			ui = new CheckBoxUI();
		} else if (UIConfig.TEXTAREA.equals(type)) {
			ui = new TextAreaUI();
		} else if (UIConfig.FILE.equals(type)) {
			FileUI file = new FileUI();
			file.setFileSize(config.getFileSize());
			ui = file;
		} else {
			// Any other type, null among them, becomes a plain text field.
			ui = new TextUI();
		}
		ui.setId(config.getId());
		// The title is a text key, or the id when no title is set; a key with no text shows as it
		// stands.
		ui.setTitle(LocaleUtils.getTextWithoutException(config.getTitle() != null ? config.getTitle() : config.getId()));
		ui.setRow(config.getRow());
		ui.setColumn(config.getColumn());
		ui.setSpan(config.getSpan());
		ui.setRequired(config.isRequired());
		ui.setReadOnly(config.isReadOnly());
		ui.setWidth(config.getWidth());
		ui.afterPropertySet();
		if (config.getDefaultValue() != null)
			ui.setValue(config.getDefaultValue());
		return ui;
	}
}
