/*
 * Turns imported rows into Order and OrderDetail objects and stores orders. parseLine pairs each
 * value with a field path and converts it to the property's type, through ConvertConfig or a
 * boolean rule. It sets the value by OGNL on the order, or on the detail when the path starts with
 * "detail.". It then swaps new referenced entities for stored ones found by query, fills platform,
 * user and group data in filterOrder, and adds the detail to the set kept for that order in the
 * caller's map. storeOrder refuses an order whose code and consignor code already exist, stamps
 * the create time, checks required references and stores it.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.config.convert.ConvertConfig;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.DomainModel;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.exception.ExceptionLog;
import com.dev.energy.server.service.imports.PaseModelConfigUtil;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.InstantiatingNullHandler;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.util.PropertyUtils;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.exception.PropertyMappingException;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.service.order.ImportOrderPlusManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ognl.NoSuchPropertyException;
import ognl.Ognl;
import ognl.OgnlException;
import ognl.OgnlRuntime;
import ognl.TypeConverter;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * 运单批量导入接口实现
 */
public class DefaultImportOrderPlusManager extends DefaultBaseManager implements ImportOrderPlusManager, BeanFactoryAware {
    static {
        // Registers, for Entity types, the null handler OGNL consults when a step of a property
        // path yields null; the setting is global to OgnlRuntime and is made once when the class
        // loads.
        OgnlRuntime.setNullHandler(Entity.class, new InstantiatingNullHandler());
    }

    /**
     * 明细前缀
     */
    public static final String DETAIL_PREFIX = "detail.";
    /**
     * 类型转换
     */
    protected final ConvertConfig convertConfig;
    /**
     * domain配置
     */
    protected PaseModelConfigUtil paseModelConfigUtil;
    /**
     * 组号管理器
     */
    protected final BussinessCodeManager codeManager;


    /**
     * 构造函数
     *
     * @param convertConfig 类型转换配置
     * @param codeManager   组号管理器
     */
    public DefaultImportOrderPlusManager(ConvertConfig convertConfig, BussinessCodeManager codeManager) {
        this.convertConfig = convertConfig;
        this.codeManager = codeManager;
    }


    /**
     * {@inheritedDoc}
     */
    @Override
    public void storeOrder(Order order) throws PropertyMappingException, BusinessException {
        // Looks for a stored order with the same code and consignor code; a match aborts with the
        // tms.importOrderCode.exist message key.
        Order dbOrder = retrieve(order);
        if (dbOrder != null) {
            throw new BusinessException("tms.importOrderCode.exist");
        }
        // Validation runs after the duplicate check, so a duplicate is reported before missing
        // fields; nothing is stored unless checkOrder passes.
        order.setCreateTime(new Date());
        checkOrder(order);
        commonDao.store(order);
    }
    /**
     * {@inheritedDoc}
     */
    @Override
    public void parseLine(List<String> values, List<String> fields, Map<Order, Set<OrderDetail>> orders) throws Exception {
        // i walks values in step with fields, so values needs at least as many entries as fields,
        // or get throws IndexOutOfBoundsException.
        int i = 0;
        Order order = new Order();
        OrderDetail detail = new OrderDetail();

        for (String field : fields) {
            // i advances before any skip below, so a skipped column still leaves the following
            // values aligned with their fields.
            Object value = values.get(i++);
            String property = field;
            // Values are cast to String; an empty field name or an empty cell leaves that property
            // at its default.
            if (StringUtils.isEmpty(property) || StringUtils.isEmpty((String) value)) {
                continue;
            }
            //该属性定义在Detail对象
            Object obj = order;
            // For example, field detail.product.code targets the detail with property
            // product.code, while product.code alone targets the order.
            if (property.startsWith(DETAIL_PREFIX)) {
                obj = detail;
                property = StringUtils.substringAfter(property, DETAIL_PREFIX);
            }
            // Only dotted chains of Java identifiers reach Ognl.setValue; a field name holding any
            // other text, such as an operator or a call, skips the column silently.
            if (!isPropertyPath(property)) {
                continue;
            }

            // A null type from PropertyUtils drops the column without setting anything.
            Class type = PropertyUtils.getPropertyType(obj.getClass(), property);
            if (null != type) {
                // A converter from ConvertConfig wins; without one, a primitive boolean accepts 1,
                // t or true and 0, f or false in any case, and any other text stays a String for
                // OGNL to handle.
                TypeConverter tc = convertConfig.getConvert(type);
                if (null != tc) {
                    value = tc.convertValue(null, null, null, null, value, type);
                } else if (type.toString().equals("boolean")) {
                    if ("1".equals(value.toString()) || "t".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString())) {
                        value = new Boolean(true);
                    } else if ("0".equals(value.toString()) || "f".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
                        value = new Boolean(false);
                    }

                }
                try {
                    // A failed set is only logged when the value already fits the property type;
                    // otherwise it becomes a PropertyMappingException naming the column and raw
                    // value, which ends the row.
                    Ognl.setValue(property, obj, value);
                } catch (Exception e) {
                    logger.warn(e.toString());
                    if (!type.isAssignableFrom(value.getClass())) {
                        throw new PropertyMappingException(field, value.toString(), e.getMessage());
                    }
                }

            }
        }
        //设置订单中BO属性值
        setBOPropertyIfNecessary(order, order.getClass());
        setBOPropertyIfNecessary(detail, detail.getClass());
        // Fills platform, user, group number and derived fields before the order is used as a map
        // key.
        filterOrder(order);
        // Rows whose orders are equal by Order.equals and hashCode share one detail set; otherwise
        // each row starts a new entry.
        Set<OrderDetail> details = orders.get(order);
        if (null == details) {
            details = new HashSet<OrderDetail>();
            orders.put(order, details);
        }
        // Line numbers are 1-based per order: the third detail added for an order gets 3.
        detail.setLineNo(details.size() + 1);
        details.add(detail);
    }

    /**
     * 校验属性名是否为以点分隔的属性路径
     *
     * @param property 属性名
     * @return boolean
     */
    private boolean isPropertyPath(String property) {
        // The -1 limit keeps empty trailing segments, so "a." and ".a" fail just like "a..b"; "1a"
        // fails on its first character, and "product.code" passes.
        for (String segment : property.split("\\.", -1)) {
            if (segment.length() == 0 || !Character.isJavaIdentifierStart(segment.charAt(0))) {
                return false;
            }
            for (int j = 1; j < segment.length(); j++) {
                if (!Character.isJavaIdentifierPart(segment.charAt(j))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 查找订单
     */
    protected Order retrieve(Order order) {
        // The code is added even when null; the query also needs the consignor code.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", order.getCode());
        // Without a consignor no stored order can match, so checkOrder reports the missing field.
        if (order.getConsignor() == null) {
            return null;
        }
        params.put("customerCode", order.getConsignor().getCode());
        // Runs the named query getOrderBy2Code with code and customerCode and casts its result to
        // Order.
        return (Order) commonDao.retrieve(Order.class, "getOrderBy2Code", params);
    }

    /**
     * 设置BO属性值
     *
     * @throws Exception
     */
    private Entity setBOPropertyIfNecessary(Entity bo, Class importType) throws Exception {
        // Matches an entity against stored rows by its values. Fields declared on the entity's own
        // class, except static, final, transient and native ones, are read by OGNL; null or
        // missing ones are ignored. New sub-entities are resolved first by recursion and written
        // back, and component values are flattened as component.field. Plain values go to
        // propertyPair, and those marked unique by annotation or by PaseModelConfigUtil also go to
        // uniquePropertyPair. The first stored row matching the chosen values replaces bo; with no
        // match or no values, bo comes back unchanged.
        Map<String, Object> propertyPair = new HashMap<String, Object>();
        Map<String, Object> uniquePropertyPair = new HashMap<String, Object>();
        Map context = Ognl.createDefaultContext(bo);
        //表明实体为自动创建
        context.put("ATTACH_CRREATE_WHEN_NULL", true);
        for (Field field : bo.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isNative(field.getModifiers())) {
                continue;
            }
            Object proValue;
            try {
                // NoSuchPropertyException means OGNL found no accessor for the field, so the field
                // is left out of matching.
                proValue = Ognl.getValue(field.getName(), context, bo);
            } catch (NoSuchPropertyException e) {
                continue;
            }
            if (proValue == null) {
                continue;
            }
            if (Entity.class.isAssignableFrom(field.getType())) {
                Entity subEntity = (Entity) proValue;
                // Stored sub-entities are skipped and so never become query criteria; a new one,
                // once resolved, falls through and is handled as a plain value below.
                if (subEntity == null || !subEntity.isNew()) {
                    continue;
                }
                proValue = setBOPropertyIfNecessary(subEntity, importType);
                //重新设置BO值
                Ognl.setValue(field.getName(), bo, proValue);
            }
            //集合类型,跳过
            if (Collection.class.isAssignableFrom(field.getType())) {
                continue;
            } else if (DomainModel.class.isAssignableFrom(field.getType()) && !Entity.class.isAssignableFrom(field.getType())) {
                setPropertyPairInComponent((DomainModel) proValue, field.getName(), propertyPair);
            } else {
                // Without PaseModelConfigUtil, only the UniqueKey annotation marks a field as
                // unique.
                List uniqueList = paseModelConfigUtil == null ? null : paseModelConfigUtil.getUKPropertyNameByClass(bo.getClass());
                if (includeUniqueKeyAnnotation(field.getDeclaredAnnotations()) || (uniqueList != null && uniqueList.contains(field.getName()))) {
                    uniquePropertyPair.put(field.getName(), proValue);
                }
                propertyPair.put(field.getName(), proValue);
            }
        }

        // Any unique-key value overrides the rest: if code is unique, an entity with both code and
        // name is matched on code only.
        if (uniquePropertyPair.size() > 0) {
            propertyPair.clear();
            propertyPair.putAll(uniquePropertyPair);
        }
        if (propertyPair.size() > 0) {
            // For example, an entity whose only collected value is code=C1 gives FROM <simple
            // class name> obj WHERE 1=1 AND obj.code=:code with C1 bound; the 1=1 lets every
            // condition start with AND.
            String hql = new StringBuilder("FROM ").append(bo.getClass().getSimpleName()).append(" obj WHERE 1=1 ").toString();
            StringBuffer bufWhere = new StringBuffer();
            String[] paramPro = new String[propertyPair.size()];
            Object[] paramValue = new Object[propertyPair.size()];
            bufWhere.append(hql);
            int index = 0;
            for (String key : propertyPair.keySet()) {
                bufWhere.append(new StringBuilder(" AND obj.").append(key).append("=:").append(key).toString());
                paramPro[index] = key;
                paramValue[index] = propertyPair.get(key);
                index++;
            }
            List results = commonDao.findByQuery(bufWhere.toString(), paramPro, paramValue);

            // When several rows match, only the first is used; with none, the entity stays new and
            // checkOrder reports it if it is a required reference.
            if (!results.isEmpty()) {
                bo = (Entity) results.get(0);
            }
        }
        return bo;
    }

    /**
     * 组件显示
     *
     * @param comValue     组件引用模型
     * @param comDefine    组件名称
     * @param propertyPair 元数据
     * @throws OgnlException
     */
    private void setPropertyPairInComponent(DomainModel comValue, String comDefine, Map<String, Object> propertyPair) throws OgnlException {
        // Flattens a component into propertyPair under dotted keys; for example, field city of
        // component address becomes address.city. Nested non-entity components recurse with the
        // longer prefix, and entities and other non-primitive values are left out. Unlike in the
        // caller, an OgnlException from a missing accessor is not caught here.
        for (Field field : comValue.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || Modifier.isNative(field.getModifiers())) {
                continue;
            }
            Object cProValue = Ognl.getValue(field.getName(), comValue);
            String key = new StringBuilder(comDefine).append(".").append(field.getName()).toString();
            if (cProValue == null) {
                continue;
            }
            if (PropertyUtils.isPrimitiveType(field.getType())) {
                propertyPair.put(key, cProValue);
            } else if (DomainModel.class.isAssignableFrom(field.getType()) && !Entity.class.isAssignableFrom(field.getType())) {
                setPropertyPairInComponent((DomainModel) cProValue, key, propertyPair);
            }
        }
    }

    /**
     * 校验模型字段是否包含指定注解
     *
     * @param annotations 注解集
     * @return boolean
     */
    private boolean includeUniqueKeyAnnotation(Annotation[] annotations) {
        if (annotations == null) {
            return false;
        }
        // The first UniqueKey annotation decides, by its isUnique value; annotation instances are
        // proxies implementing the annotation type, which is why isAssignableFrom is used.
        for (Annotation annotation : annotations) {
            if (UniqueKey.class.isAssignableFrom(annotation.getClass())) {
                return ((UniqueKey) annotation).isUnique();
            }
        }
        return false;
    }


    /**
     * 过滤订单对象中相关信息
     *
     * @param importOrder
     */
    private void filterOrder(Order importOrder) {
        // Contractor, update info and group number are overwritten for every parsed row, so each
        // row draws a new group number from codeManager.
        importOrder.setContractor(PlatFormHolder.getPlatForm());
        importOrder.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        importOrder.setGroupNo(codeManager.generateGroupNo());
        Receiver receiver = null;
        if (importOrder.getFromReceiver() != null) {
            receiver = importOrder.getFromReceiver();
            // A receiver that no stored row matched is dropped, leaving checkOrder to report
            // order.from. A stored one supplies the name, its location for the current platform
            // when no stored location is set, and its contact when none is set.
            if (receiver == null || receiver.isNew()) {
                importOrder.setFromReceiver(null);
            } else {
                importOrder.setFromName(receiver.getName());
                if (importOrder.getFromLocation() == null || importOrder.getFromLocation().isNew()) {
                    importOrder.setFromLocation(receiver.getTransLocationByPlat(PlatFormHolder.getPlatForm()));
                }
                if (importOrder.getFromContact() == null) {
                    importOrder.setFromContact(receiver.getContact());
                }
            }
        }
        if (importOrder.getToReceiver() != null) {
            receiver = importOrder.getToReceiver();
            // Same rules as for the sending side, applied to the receiving party.
            if (receiver == null || receiver.isNew()) {
                importOrder.setToReceiver(null);
            } else {
                importOrder.setToName(receiver.getName());
                if (importOrder.getToLocation() == null || importOrder.getToLocation().isNew()) {
                    importOrder.setToLocation(receiver.getTransLocationByPlat(PlatFormHolder.getPlatForm()));
                }
                if (importOrder.getToContact() == null) {
                    importOrder.setToContact(receiver.getContact());
                }
            }
        }
        // The business type is set only when both locations are stored; isInTown picks IN_TOWN or
        // OUT_TOWN.
        if (importOrder.getFromLocation() != null && !importOrder.getFromLocation().isNew()) {
            if (importOrder.getToLocation() != null && !importOrder.getToLocation().isNew()) {
                if (importOrder.isInTown()) {
                    importOrder.setBusinessType("IN_TOWN");
                } else {
                    importOrder.setBusinessType("OUT_TOWN");
                }
            }
        }
        // A stored order type sets self delivery to the inverse of its transport flag and copies
        // its type as the business mode.
        if (importOrder.getOrderType() != null && !importOrder.getOrderType().isNew()) {
            importOrder.setSelfDelivery(!importOrder.getOrderType().getIsTransport());
            importOrder.setBussinessMode(importOrder.getOrderType().getType());
        }
        importOrder.setSignNo(importOrder.getCode());
    }

    /**
     * Collects the label of every missing or unmatched required item, then throws one
     * PropertyMappingException listing them all, so a row reports all its problems at once;
     * order.getDetails() must not be null.
     */
    private void checkOrder(Order order) throws PropertyMappingException {
        StringBuffer buf = new StringBuffer();
        if (StringUtils.isEmpty(order.getCode())) {
            buf.append(getText("order.code") + ",");
        }
        if (order.getConsignor() == null || order.getConsignor().isNew()) {
            buf.append(getText("order.consignor") + ",");
        }
        if (order.getContractor() == null || order.getContractor().isNew()) {
            buf.append(getText("platForm") + "\n");
        }
        if (order.getOrderType() == null || order.getOrderType().isNew()) {
            buf.append(getText("order.orderType") + ",");
        }
        if (order.getFromReceiver() == null || order.getFromReceiver().isNew()) {
            buf.append(getText("order.from") + ",");
        }
        if (order.getToReceiver() == null || order.getToReceiver().isNew()) {
            buf.append(getText("order.to") + ",");
        }
        if (order.getFromLocation() == null || order.getFromLocation().isNew()) {
            buf.append(getText("order.fromLocation") + ",");
        }
        if (order.getToLocation() == null || order.getToLocation().isNew()) {
            buf.append(getText("order.toLocation") + ",");
        }
        for (OrderDetail detail : order.getDetails()) {
            if (detail.getProduct() == null || detail.getProduct().isNew()) {
                // The product code, or null, is shown so the unmatched detail can be found.
                String code = detail.getProduct() == null ? null : detail.getProduct().getCode();
                buf.append(getText("orderDetail.product") + ":" + code + ",");
            }
        }
        if (buf.length() > 0) {
            buf.append(getText("property.is.null"));
            throw new PropertyMappingException(buf.toString(), null, "property value is null!");
        }
    }

    /**
     * 获取文本
     * @param text 属性名称
     * @return 文本
     */
    private String getText(String text) {
        // Resolves the key in the current user's locale and reference model, so a user must be
        // present in UserHolder.
        return LocalizedMessage.getLocalizedMessage(text, UserHolder.getReferenceModel(), UserHolder.getUser().getLocale().toString());
    }

    /**
     * 保存异常日志
     *
     * @param log 异常日志
     */
    @Override
    public void storeExceptionLog(ExceptionLog log) {
        commonDao.store(log);
    }

    /**
     * 设置注册对象
     *
     * @param beanFactory 注册对象
     * @throws BeansException 参数异常
     */
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Spring calls this as the BeanFactoryAware callback, and the cast requires a
        // ListableBeanFactory. If there is no PaseModelConfigUtil bean, or more than one, the
        // lookup throws and the util stays null.
        ListableBeanFactory lbf = (ListableBeanFactory) beanFactory;
        try {
            paseModelConfigUtil = (PaseModelConfigUtil) BeanFactoryUtils.beanOfTypeIncludingAncestors(lbf, PaseModelConfigUtil.class);
        } catch (Exception e) {
            this.paseModelConfigUtil = null;
        }
    }
}
