/*
 * Label for a named total with a unit, shown in one of several forms: plain text, a bold blue
 * number in HTML, or the name above a thin rule. It starts by showing the total as zero, and
 * TableList.Navigate.resetNavigateWidget resets it through setNormalContext.
 */
package com.dev.stms.client.page.route;

import com.google.gwt.user.client.ui.HTML;

public class TotalLabel extends HTML{
        private String name = "";
        private String unit = "";
        public TotalLabel(String name,String unit){
            super(name+": 0 "+unit);
            this.name = name;
            this.unit = unit;
        }
        public void setContext(String number)
        {
          // Set as HTML, so the line-break and rule markup is rendered.
          super.setHTML(name+"<br><hr size='1px' color='#D6E3F1'>"+number+unit);
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getUnit() {
            return unit;
        }
        public void setUnit(String unit) {
            this.unit = unit;
        }
        public void setHtml(String number)
        {
             super.setHTML(number);
        }
        public void setNormalContext(String number)
        {
             // setText escapes markup, unlike the other setters; for example, name Total, number 5
             // and unit kg display as "Total:5 kg".
             super.setText(name+":"+number+" "+unit);
        }
        public void setBlueContext(String number)
        {
          super.setHTML(name+":"+"<font color=\'blue\' style=\'font-weight:bold\'>"+
                        number+"<font> "+unit);
        }
    }
