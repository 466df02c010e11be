/*
 * A base for shipment panels that casts the page data to ShipmentDataAccessor and holds a toolbar
 * menu and a right-click menu through plain getters and setters. The constructor calls init and
 * then draw. These run before any subclass field initializers, so a field that a subclass assigns
 * in init must not also have an initializer. The inner window collects a code and passes it to the
 * subclass's createTempShipment.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.ui.panel.AbstractSupportPanel;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.shipment.page.data.ShipmentDataAccessor;
import com.gwtext.client.core.EventCallback;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.widgets.Button;
import com.gwtext.client.widgets.Window;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;
import com.gwtext.client.widgets.form.FormPanel;
import com.gwtext.client.widgets.form.TextField;
import com.gwtext.client.widgets.layout.FitLayout;

public abstract class AbstractPanel extends AbstractSupportPanel {

    protected Menu menu;

    protected RightContextMenu rightContextMenu;

    public AbstractPanel(IMessagePage page, String name) {
        super(page, name);
        this.init();
        this.draw();
    }

    /**
     * Throws ClassCastException if the page's data accessor is not a ShipmentDataAccessor.
     */
    public ShipmentDataAccessor getData() {
        return (ShipmentDataAccessor) super.getData();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public RightContextMenu getRightContextMenu() {
        return rightContextMenu;
    }

    public void setRightContextMenu(RightContextMenu rightContextMenu) {
        this.rightContextMenu = rightContextMenu;
    }

    protected abstract void init();

    public abstract void draw();

    protected abstract void createTempShipment(String code);

    /**
     * A modal window with one required code field. Pressing Enter or clicking save does nothing
     * while the field is invalid, which includes when it is blank.
     */
    protected class CreateTempShipmentWindow extends Window {

        FormPanel formPanel;

        TextField codeText;

        Button saveButton;

        public CreateTempShipmentWindow() {
            this.init();
            this.draw();
        }

        protected void init() {
            this.setTitle(LocaleUtils.getText("createTempShipmentWindow.title"));
            this.setLayout(new FitLayout());
            this.setSize(300, 110);
            this.setCloseAction(Window.CLOSE);
            this.setMaximizable(false);
            this.setModal(true);

            this.formPanel = new FormPanel();
            this.formPanel.setPaddings(2);

            codeText = new TextField(LocaleUtils.getText("createTempShipmentWindow.code"));
            codeText.setAllowBlank(false);
            codeText.addKeyPressListener(new EventCallback() {
                public void execute(EventObject e) {
                    if (e.getKey() == EventObject.ENTER && codeText.isValid()) {
                        eventOnClick();
                    }
                }
            });

            saveButton = new Button(LocaleUtils.getText("shipment.save"), new ButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    if (codeText.isValid()) {
                        eventOnClick();
                    }
                }
            });
        }

        protected void draw() {
            this.formPanel.add(codeText);
            this.formPanel.setButtonAlign(Position.RIGHT);
            this.formPanel.addButton(saveButton);
            this.add(formPanel);
        }

        /**
         * The code text is read and handed to createTempShipment before the window closes, so the
         * field's value is still available at that point.
         */
        private void eventOnClick() {
            createTempShipment(codeText.getText());
            this.close();
        }
    }
}
