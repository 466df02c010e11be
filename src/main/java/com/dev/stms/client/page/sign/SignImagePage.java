/*
 * Lets a logged-in user step through the image files in a per-user server folder and submit each
 * one with a sign number, customer and image type. draw builds the layout and then chains two
 * server calls: one for the login name, then one for the file names under imageSource plus that
 * name, after which initParams starts at the first file. The previous and next buttons move
 * currentPage, and setPageValue refreshes the servlet image URL and the labels from fileName at
 * that index. Each button constructor stores the button in a page field, so the layout must be
 * built before the callbacks run. Commit sends the form values with the current source and target
 * paths and reloads the list on success.
 */
package com.dev.stms.client.page.sign;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.rpc.CommitServiceAsync;
import com.dev.energy.client.template.BaseCustomMaintainTemplate;
import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.ClickListener;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.SeparatorUI;
import com.dev.energy.client.ui.TextUI;
import com.dev.energy.client.ui.commonWidgets.BeautyButton;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.validate.RequiredValidator;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignImagePage extends BaseCustomMaintainTemplate implements
		IsSerializable {
	// 录入的ui......................................................
	transient TextUI signNo;

	transient ListUI customer;

	transient ListUI imageType;

	transient SignImageCommitButton commitButton;

	transient NextButton next;

	transient AscendButton ascend;

	transient FittestButton fittest;

	transient RealSizeButton realSize;

	transient SeparatorUI s1;

	transient Image image;

	transient FormTable formTable;

	/**
	 * Folder the file names are read from: the imageSource global parameter, then "/" and the
	 * login name. setImageSourcePath adds a trailing "/", and getImageSource relies on it.
	 */
	transient String imageSource;

	/**
	 * Prefix from the imageTarget global parameter; getImageTarget appends the file name to it
	 * directly, with no separator added.
	 */
	transient String imageTarget;

	/**
	 * Count of names in fileName, set by initParams; currentPage is a zero-based index that stays
	 * in 0..imageNumber-1 while the list is non-empty.
	 */
	protected int imageNumber;

	protected int currentPage;

	/**
	 * File names returned by the server, in the returned map's iteration order, holding only
	 * values stored under Integer keys.
	 */
	transient List fileName;

	transient Label labelNumber;

	transient Label labelTitle;

	transient Label currentPageLabel;

	transient Label currentImageName;

	transient Frame imageFrame;

	/**
	 * Full path of the shown file, as passed to the servlet URL; it is empty when there are no
	 * files.
	 */
	transient String imageSourcePath;

	// 界面上图片的大小................................................
	private int realImageHeight = 0;

	private int realImageWidth = 0;

	/**
	 * Image area size, taken from the window in draw; FittestButton scales the image into it, and
	 * realImageHeight/Width (0 until known) hold the image's natural pixel size.
	 */
	private int scrollPanelWidth = 0;

	private int scrollPanelHeight = 0;

	transient String loginName;

	@Override
	public void draw(VerticalPanel content) {
		// Example: a 1280x800 client window gives a 1070x670 area.
		scrollPanelWidth = Window.getClientWidth() - 210;
		scrollPanelHeight = Window.getClientHeight() - 130;
		content.setWidth(scrollPanelWidth + "px");
		content.setHeight(scrollPanelHeight + "px");
		// getPagePanel must run before init, because init's callbacks write into the labels and
		// buttons it creates.
		content.add(getPagePanel());
		init();
	}

	/**
	 * Fetches the login name first and then chains into reloadPage, because the name is the last
	 * part of imageSource.
	 */
	public void init() {
		final Map param = new HashMap();
		AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {

			@SuppressWarnings("unchecked")
			protected void exec() {
				CommitServiceAsync serviceAsync = AjaxServiceUtil
						.initialAsyncService(ConfigContext.DEFAULT);
				serviceAsync.executeCustom("orderManager", "getLoginName",
						param, this);
			}

			@SuppressWarnings("unchecked")
			public void onSuccess() {
				((Map) result).remove("energyMessageKey");
				// After the message key is dropped, the map's toString is expected to hold a
				// single entry such as "{k=user1}", from which conventStirng keeps "user1".
				loginName = conventStirng(result.toString());
				reloadPage();
			}

			// Keeps the text after the first "=" up to the first "}".
			private String conventStirng(String name) {
				name = name.substring(name.indexOf("=") + 1, name.indexOf("}"));
				return name;
			}
		};
		callBack.exec("");
	}

	/**
	 * 到服务器加载文件名称
	 */
	@SuppressWarnings("unchecked")
	public void reloadPage() {
		// Rebuilt on every reload, so the "/" added by setImageSourcePath does not pile up; "root"
		// and user "u1" give "root/u1".
		imageSource = ApplicationWindow.context.getGlobalParams()
				.get("imageSource").toString()
				+ "/" + loginName;
		imageTarget = ApplicationWindow.context.getGlobalParams()
				.get("imageTarget").toString();
		final Map param = new HashMap();
		param.put("imageSource", imageSource);
		AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {

			@SuppressWarnings("unchecked")
			protected void exec() {
				CommitServiceAsync serviceAsync = AjaxServiceUtil
						.initialAsyncService(ConfigContext.DEFAULT);
				serviceAsync.executeCustom("orderManager", "getAllSignFileName",
						param, this);
			}

			@SuppressWarnings("unchecked")
			public void onSuccess() {
				((Map) result).remove("energyMessageKey");
				fileName = conventList((Map) result);
				initParams();
			}
		};
		callBack.exec("");
	}

	protected boolean fileNameIsEmpty() {
		return (fileName == null || fileName.size() == 0);
	}

	/**
	 * Resets to the first file after each list load; imageNumber must be set before
	 * setButtonEnabled, which compares currentPage with imageNumber - 1.
	 */
	private void initParams() {
		// Only the sign number is cleared here; the two list fields are not touched.
		signNo.setText("");
		ascend.setEnabled(false);
		next.setEnabled(true);
		imageNumber = fileName.size();
		currentPage = 0;
		// With an empty list every button is disabled. With one file, next and ascend both stay
		// off, because page 0 is also the last.
		setButtonEnabled(!fileNameIsEmpty());
		settLabelNumber(imageNumber);
		setPageValue();
	}

	/**
	 * 刷新当前页的图片路径、图片地址和标签
	 */
	private void setPageValue() {
		// Order matters: setImageSourcePath fixes imageSourcePath, and the "/" on imageSource,
		// before setImageUrl builds the URL from it.
		setImageSourcePath();
		setImageUrl();
		setCurrentPageLabel();
		setCurrentImageName();
	}

	private void setImageSourcePath() {
		if (!fileNameIsEmpty()) {
			// This changes imageSource itself, so later getImageSource calls also join with "/";
			// "root/u1" and "a.jpg" give "root/u1/a.jpg".
			if (!imageSource.endsWith("/"))
				imageSource += "/";
			imageSourcePath = imageSource
					+ fileName.get(currentPage).toString();
		} else {
			imageSourcePath = "";
		}
	}

	private void setButtonEnabled(boolean flag) {
		commitButton.setEnabled(flag);
		// Example: with 3 files, next is enabled on pages 0 and 1 and disabled on page 2.
		next.setEnabled(flag && currentPage != imageNumber - 1);
		ascend.setEnabled(flag && currentPage != 0);
		fittest.setEnabled(flag);
		realSize.setEnabled(flag);
	}

	private void setImageUrl() {
		String url = "*.signOrderServlet?imageSourcePath=" + imageSourcePath;
		image.setUrl(url);

		// A fresh Image reports a size only if the browser already has it; otherwise both values
		// are 0 and sizing is left to the load handler set in initImage.
		Image tempimage = new Image();
		tempimage.setUrl(url);
		realImageHeight = tempimage.getHeight();
		realImageWidth = tempimage.getWidth();

		if (realImageHeight == 0 && realImageWidth == 0) {
			// 不用处理
		} else {
			image.setWidth(realImageWidth + "px");
			image.setHeight(realImageHeight + "px");
		}
	}

	private void settLabelNumber(int number) {
		labelNumber.setText(String.valueOf(number));
	}

	private void setCurrentPageLabel() {
		currentPageLabel.setText(String.valueOf(currentPage + 1));
	}

	private void setCurrentImageName() {
		String imageName = "";
		if (!fileNameIsEmpty())
			imageName = fileName.get(currentPage).toString();
		currentImageName.setText(imageName);
		currentImageName.setTitle(imageName);
	}

	private String getCurrentImageName() {
		// Cuts at the last dot: "scan.01.jpg" gives "scan.01". A name with no dot makes substring
		// throw.
		String imageName = fileName.get(currentPage).toString();
		return imageName.substring(0, imageName.lastIndexOf("."));
	}

	private String getImageTarget() {
		return imageTarget + fileName.get(currentPage).toString();
	}

	private String getImageSource() {
		return imageSource + fileName.get(currentPage).toString();
	}

	/**
	 * 将返回的map转化为list
	 */
	@SuppressWarnings("unchecked")
	private List conventList(Map map) {
		List temp = new ArrayList();
		Set set = map.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry me = (Map.Entry) iter.next();
			// Entries with other key types are dropped, and the order follows the map's iteration.
			if (me.getKey() instanceof Integer) {
				temp.add(me.getValue());
			}
		}
		return temp;
	}

	protected Widget getPagePanel() {
		// formTable must exist before initAllUI adds the input fields to it, and the image must
		// exist before getImagePanel places it.
		formTable = new FormTable();
		initAllUI();
		HorizontalPanel pagePanel = new HorizontalPanel();
		pagePanel.setSpacing(5);
		pagePanel.setWidth("100%");
		pagePanel.setHeight("100%");
		Widget w = getImagePanel();
		pagePanel.add(w);
		pagePanel.setCellHorizontalAlignment(w,
				HasHorizontalAlignment.ALIGN_LEFT);
		// Building the form panel also constructs every button, and their constructors set
		// commitButton, next, ascend, realSize and fittest.
		w = getFormPanel();
		pagePanel.add(w);
		pagePanel.setCellHorizontalAlignment(w,
				HasHorizontalAlignment.ALIGN_RIGHT);
		return pagePanel;
	}

	protected Widget getFormPanel() {
		VerticalPanel formPanel = new VerticalPanel();
		formPanel.setWidth("250px");
		formPanel.setStyleName("sip_formpanel");
		// This width replaces the 250px set just above.
		formPanel.setWidth("100%");
		formPanel.setHeight("100%");
		formPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		// 提交标签
		HTML html = new HTML(LocaleUtils.getText("sip.sign.commit"));
		html.setStyleName("sip_statpanel_title");
		formPanel.add(html);

		formPanel.add(formTable.getPanel());
		formTable.getPanel().setStyleName("sip_formtable");
		BeautyButton button = new SignImageCommitButton();
		formPanel.add(button);
		formPanel.setCellHorizontalAlignment(button,
				HasHorizontalAlignment.ALIGN_CENTER);
		formPanel.setCellVerticalAlignment(button,
				HasVerticalAlignment.ALIGN_TOP);
		// 图片信息
		html = new HTML(LocaleUtils.getText("sip.img.info"));
		html.setStyleName("sip_statpanel_title");
		formPanel.add(html);
		formPanel.add(getLabelPanel());
		// 图片处理
		html = new HTML(LocaleUtils.getText("sip.img.tool"));
		html.setStyleName("sip_statpanel_title");
		formPanel.add(html);
		formPanel.add(getToolsPanel());
		// 提示内容
		html = new HTML(LocaleUtils.getTextWithoutException("sip.notice"));
		html.setHeight("100%");
		formPanel.add(html);
		// The notice cell takes the remaining height, so the sections above stay at the top.
		formPanel.setCellHeight(html, "100%");

		return formPanel;
	}

	/**
	 * 图片的调整 工具
	 */
	protected Widget getToolsPanel() {
		FlexTable hp = new FlexTable();
		hp.setStyleName("sip_toolpanel");
		hp.setWidth("100%");
		// Each constructor stores its button in the matching page field; AscendButton starts
		// disabled.
		hp.setWidget(0, 0, new AscendButton());
		hp.setWidget(0, 1, new RealSizeButton());
		hp.setWidget(1, 0, new NextButton());
		hp.setWidget(1, 1, new FittestButton());
		return hp;
	}

	/**
	 * 标签面板
	 */
	protected Widget getLabelPanel() {
		// Three rows, each a caption and a value: the file count, the one-based current page and
		// the current file name, which setCurrentImageName also sets as the tooltip.
		FlexTable labelPanel = new FlexTable();
		labelPanel.setCellSpacing(3);
		labelPanel.setStyleName("sign_labelpanel");
		labelTitle = new Label();
		labelNumber = new Label();
		labelTitle.setText(LocaleUtils
				.getTextWithoutException("sign.quantity"));
		labelPanel.setWidget(0, 0, labelTitle);
		labelPanel.getCellFormatter().setHorizontalAlignment(0, 0,
				HasHorizontalAlignment.ALIGN_RIGHT);
		labelPanel.setWidget(0, 1, labelNumber);
		currentPageLabel = new Label();
		labelPanel.setWidget(1, 0, new Label(LocaleUtils
				.getTextWithoutException("sign.currentPage")));
		labelPanel.getCellFormatter().setHorizontalAlignment(1, 0,
				HasHorizontalAlignment.ALIGN_RIGHT);
		labelPanel.setWidget(1, 1, currentPageLabel);
		// 当前页面的图片名称********************************
		labelPanel.setWidget(2, 0, new Label(LocaleUtils
				.getTextWithoutException("sign.current.img.name")));
		labelPanel.getCellFormatter().setHorizontalAlignment(2, 0,
				HasHorizontalAlignment.ALIGN_RIGHT);
		currentImageName = new Label();
		currentImageName.setWidth("100%");
		currentImageName.setStyleName("currentImageName");
		labelPanel.setWidget(2, 1, currentImageName);
		return labelPanel;
	}

	protected Label makeNullLabel(String width) {
		Label nullLabel = new Label();
		nullLabel.setWidth(width);
		return nullLabel;
	}

	/**
	 * 图片显示的面板
	 * 
	 * @return 返回显示图片的面板
	 */
	protected Widget getImagePanel() {
		ScrollPanel sp = new ScrollPanel();
		sp.setStyleName("sip_imagePanel");
		sp.setHeight(scrollPanelHeight + "");
		// Example: a 1280 px wide window gives 820.
		sp.setWidth((Window.getClientWidth() - 460) + "");
		VerticalPanel imagePanel = new VerticalPanel();
		imagePanel.add(image);
		imagePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		imagePanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		imagePanel.setWidth("100%");
		imagePanel.setHeight("100%");
		sp.add(imagePanel);
		return sp;
	}

	@SuppressWarnings("unchecked")
	private void initAllUI() {
		// Rows in formTable follow setRow: sign number 0, customer 1, image type 2.
		initSignNo();
		initCustomer();
		initImage();
		initImageType();
	}

	private void initImage() {
		image = makeImage();
		// the real size is known once the shown image has loaded, and a new image shows at it
		image.addLoadHandler(new LoadHandler() {
			public void onLoad(LoadEvent event) {
				// naturalHeight and naturalWidth are the DOM image properties that give the
				// image's intrinsic pixel size.
				realImageHeight = image.getElement().getPropertyInt("naturalHeight");
				realImageWidth = image.getElement().getPropertyInt("naturalWidth");
				// Reuses the real-size handler, which ignores its sender; realSize is set once
				// getToolsPanel has built that button.
				realSize.onClick(image);
			}
		});
	}

	private void initSignNo() {
		// Required field checked by RequiredValidator; its id also becomes its key in the commit
		// parameters.
		signNo = makeTextUI("order.signNo");
		signNo.setEditable(true);
		signNo.setRow(0);
		signNo.setColumn(0);
		signNo.setSpan(1);
		signNo.setRequired(true);
		signNo.setReadOnly(false);
		signNo.setWidth("150px");
		signNo.setValidator(new RequiredValidator());
		signNo.afterPropertySet();
		signNo.addToTable(formTable);
	}
	@SuppressWarnings("unchecked")

	private void initImageType() {
		// Both selected columns are enumValue, so each option's value and label are the same text,
		// ordered by id.
		String hql = "SELECT t.enumValue,t.enumValue FROM Enumerate t WHERE t.enumType = 'ImageType' order by t.id";
		imageType = makeListUI("signFile.imageType");
		imageType.setRequired(true);
		imageType.setRow(2);
		imageType.setColumn(0);
		imageType.setSpan(1);
		imageType.setWidth("150px");
		imageType.setHql(hql);
		imageType.setForceOverride(true);
		imageType.afterPropertySet();
		imageType.addToTable(formTable);
		imageType.setEnumType("ImageType");
		imageType.initData();
	}

	private void asynInitImageType() {
	}
	@SuppressWarnings("unchecked")
	private void initCustomer() {
		// Offers enabled organizations flagged as customers whose id is listed as a
		// sub-organization of the session platform in OrganizationDetail; the #{SESSION_PLATFORM}
		// token is passed along in the query text.
		String hql = "select c.id, c.name from Organization c where c.id in (select detail.subOrg.id from OrganizationDetail detail where detail.org =  #{SESSION_PLATFORM} ) AND c.disabled = false AND c.beCustomer = true "
				+ "";

		customer = makeListUI("order.consignor");
		customer.setRequired(true);
		customer.setRow(1);
		customer.setColumn(0);
		customer.setSpan(1);
		customer.setWidth("150px");
		customer.setHql(hql);
		customer.setForceOverride(true);
		customer.afterPropertySet();
		customer.addToTable(formTable);
		customer.initData();
	}

	/**
	 * The title is the translated id, and the id is also the parameter key used on commit.
	 */
	protected ListUI makeListUI(String id) {
		ListUI listUI = new ListUI();
		listUI.setId(id);
		listUI.setTitle(LocaleUtils.getText(id));
		return listUI;
	}

	protected TextUI makeTextUI(String id) {
		TextUI textUI = new TextUI();
		textUI.setTitle(LocaleUtils.getText(id));
		textUI.setId(id);
		return textUI;
	}

	protected Image makeImage() {
		Image image = new Image();
		return image;
	}

	/**
	 * 提交案例
	 * 
	 */
	protected class SignImageCommitButton extends BeautyButton implements
			ClickListener {
		SignImageCommitButton() {
			super(LocaleUtils.getText("signImageCommit"));
			setEnabled(true);
			commitButton = this;
			addClickListener(this);
		}

		@SuppressWarnings("unchecked")
		public void onClick(Object sender) {

			// Only inputs that are AbstractUI and placed in the flex table are validated; the
			// first failure shows an alert and returns before anything is sent.
			List inputUIs = formTable.getInputUIs();
			final Map params = new HashMap();
			for (Iterator it = inputUIs.iterator(); it.hasNext();) {
				InputUI inputUI = (InputUI) it.next();
				if (inputUI instanceof AbstractUI
						&& ((AbstractUI) inputUI).containUIInFlexTable()) {
					String message = inputUI.validate();
					if (message != null) {
						Window.alert(message
								+ LocaleUtils.getText("must.input"));
						return;
					}
				}
				// Every input's value is stored under its id, including inputs that were not
				// validated.
				params.put(inputUI.getId(), inputUI.getValue());
			}
			// These calls index fileName at currentPage, so they need a non-empty list;
			// setButtonEnabled disables this button when the list is empty.
			params.put("imageTarget", getImageTarget());
			params.put("imageSource", getImageSource());
			params.put("currentImageName", getCurrentImageName());
			AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {
				@SuppressWarnings("unchecked")
				public void exec() {
					CommitServiceAsync serviceAsync = AjaxServiceUtil
							.initialAsyncService(ConfigContext.DEFAULT);
					serviceAsync.executeCustom("orderManager", "signImageStore",
					params, this);
				}

				public void onSuccess() {
					// Fetches the file list again and returns to page 0.
					reloadPage();
				}
			};
			callBack.exec("");
		}
	}

	/**
	 * 下一个案例
	 * 
	 */
	protected class NextButton extends BeautyButton implements ClickListener {

		NextButton() {
			super(LocaleUtils.getText("signOrder.NextButton"));
			setEnabled(true);
			next = this;
			addClickListener(this);
		}

		@SuppressWarnings("unchecked")
		public void onClick(Object sender) {
			// Next is disabled on the last page, so the index stays below imageNumber.
			currentPage++;
			setPageValue();
			ascend.setEnabled(true);
			// Example: with 3 files, moving from page 1 to 2 disables next.
			if (currentPage == imageNumber - 1) {
				next.setEnabled(false);
			}

		}
	}

	/**
	 * 上一个案例
	 * 
	 */
	protected class AscendButton extends BeautyButton implements ClickListener {

		AscendButton() {
			super(LocaleUtils.getText("signOrder.AscendButton"));
			setEnabled(false);
			ascend = this;
			addClickListener(this);
		}

		@SuppressWarnings("unchecked")
		public void onClick(Object sender) {
			// Ascend is disabled at page 0, so the index never drops below 0.
			currentPage--;
			setPageValue();
			next.setEnabled(true);
			if (currentPage == 0) {
				ascend.setEnabled(false);
			}
		}
	}

	/**
	 * 实现真实图片大小的显示
	 * 
	 */
	protected class RealSizeButton extends BeautyButton implements
			ClickListener {

		public RealSizeButton() {
			super(LocaleUtils.getTextWithoutException("sip.img.real"));
			setEnabled(true);
			realSize = this;
			addClickListener(this);
		}

		public void onClick(Object sender) {
			// Does nothing until both natural sizes are at least 1 px.
			if (realImageHeight >= 1 && realImageWidth >= 1) {
				image.setWidth(realImageWidth + "px");
				image.setHeight(realImageHeight + "px");
			}
		}
	}

	/**
	 * 最适合.
	 * 
	 */
	protected class FittestButton extends BeautyButton implements ClickListener {

		public FittestButton() {
			super(LocaleUtils.getTextWithoutException("sip.img.fit"));
			setEnabled(true);
			fittest = this;
			addClickListener(this);
		}

		public void onClick(Object sender) {
			if (realImageHeight >= 1 && realImageWidth >= 1) {
				// Only an image that overflows the area in some dimension is shrunk, and its
				// aspect ratio is kept.
				if (realImageHeight > scrollPanelHeight
						|| realImageWidth > scrollPanelWidth) {
					// 如果两张图片都比scrollPanelHeight,scrollPanelWidth小就不变了,现在有一个大.
					if ((double) realImageHeight / scrollPanelHeight > (double) realImageWidth
							/ scrollPanelWidth) {
						// 高度超出的比例更大，按高度缩放
						image.setWidth(realImageWidth
								* ((double) scrollPanelHeight / realImageHeight)
								+ "px");
						// Example: a 1070x670 area and a 1340x1340 image give ratios 2.0 and about
						// 1.25, so the height becomes 670 and the width 670.
						image.setHeight(scrollPanelHeight + "px");
					} else {
						// 宽度超出的比例更大，按宽度缩放
						image.setWidth(scrollPanelWidth + "px");
						// Example: a 1070x670 area and a 2140x1005 image give ratios 1.5 and 2.0,
						// so the size becomes 1070 by 502.5 px; the double goes into the size
						// string as is.
						image.setHeight(realImageHeight
								* ((double) scrollPanelWidth / realImageWidth)
								+ "px");
					}
				}

			}

		}

	}

	@Override
	public String getTitle() {
		// The base title is treated as a locale key and translated.
		return LocaleUtils.getTextWithoutException(super.getTitle());
	}

	/**
	 * Lists the fixed locale keys that this page's fields, labels, buttons and alert look up; the
	 * title key is not among them.
	 */
	public List<String> getLocaleMessageKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("sip.sign.commit");
		keys.add("order.signNo");
		keys.add("order.consignor");
		keys.add("signFile.imageType");
		keys.add("sip.img.info");
		keys.add("sign.quantity");
		keys.add("sign.currentPage");
		keys.add("sign.current.img.name");
		keys.add("sip.img.tool");
		keys.add("sip.notice");
		keys.add("must.input");
		keys.add("signImageCommit");
		keys.add("signOrder.NextButton");
		keys.add("signOrder.AscendButton");
		keys.add("sip.img.real");
		keys.add("sip.img.fit");
		return keys;
	}
}
