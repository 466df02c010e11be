/*
 * Exports a configured grid page to a spreadsheet over HTTP. process turns each request parameter
 * into a typed value, using bracket lists or a three-character type suffix, then looks up the page
 * for the session's SecurityFilter and takes the export query from the page's table configuration.
 * The query passes through a fixed chain: an optional id restriction, resolution of #{name}
 * placeholders from the session or global config, removal of /~name: fragment~/ blocks whose
 * parameter is empty, and spacing of parentheses and line breaks. XLSExportGenerator then writes
 * the workbook to the response. The typed parameter map travels with the query, and the helpers
 * both read it and add to it.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.DataSource;
import com.dev.energy.server.config.ui.engine.GetTableConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.exception.EnergyServerRuntimeException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.service.ValueListQueryManager;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.servlet.BaseHttpServlet;
import com.dev.energy.server.util.DataSourceParamUtil;
import com.dev.stms.server.web.servlet.export.ExportExcelGenerator;
import com.dev.stms.server.web.servlet.export.impl.XLSExportGenerator;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StmsExportGridServlet extends BaseHttpServlet {
	
	private static final long serialVersionUID = 1L;
    /**
     * Shared by every request this servlet instance serves, so process only parses through a clone
     * of it, since SimpleDateFormat keeps mutable parse state.
     */
    private final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Entry point for an export request; the session must already hold a SecurityFilter under
     * securityFilterInSession. A bad date value becomes a null entry, but other malformed typed
     * values throw out of this method.
     */
    public void process(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
    	System.out.println("export join.....");
        res.setContentType("text/html; charset=UTF-8");
        req.setCharacterEncoding("UTF-8");
        res.setCharacterEncoding("UTF-8");
        UniConfig uniConfig = (UniConfig) ac.getBean("uniConfig");
        String exportExcelType = req.getParameter("exportType");
        // The last three characters of exportType are cut off before decoding, following the
        // suffix convention used for the other parameters.
        if (StringUtils.isNotEmpty(exportExcelType)) {
            exportExcelType = URLDecoder.decode(StringUtils.substring(
                    exportExcelType, 0, exportExcelType.length() - 3));
        }
        // Only the first value of a repeated parameter is used, and a name with no value is kept
        // in params mapped to null.
        Map map = req.getParameterMap();
        HashMap params = new HashMap();
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String values[] = (String[]) map.get(name);
            String parameter = null;
            if (values != null && values.length > 0) {
                parameter = values[0];
                System.out.println((new StringBuilder("parameter:"))
                        .append(parameter).toString());
                System.out.println("parameter2:");
                if (parameter != null)
                    parameter = URLDecoder.decode(parameter);
            }
            if (parameter == null) {
                params.put(name, parameter);
                continue;
            }
            // Whitespace is stripped before matching, and \w includes underscore, so "[1, 2]_s_"
            // still counts as a list. This check runs before the suffix checks, so bracketed
            // values never reach them.
            String regex = "^\\[\\w+(,\\w+)*\\]\\w*$";
            logger.info((new StringBuilder("导出参数====")).append(parameter)
                    .toString());

            // "[1,2,3]" style values become a list of Long ids
            if (Pattern.matches(regex,
                    parameter.replaceAll("\\s*", ""))) {
                // The ids come from the unstripped value, so each piece is trimmed: "[4, 7]"
                // becomes the list [4, 7] of Longs, and a non-numeric piece throws
                // NumberFormatException.
                String ids = StringUtils
                        .substringBetween(parameter, "[", "]");
                ArrayList id_arr = new ArrayList();
                String as[];
                int k = (as = ids.split(",")).length;
                for (int j = 0; j < k; j++) {
                    String spid = as[j];
                    id_arr.add(Long.valueOf(spid.trim()));
                }

                params.put(name, id_arr);
                continue;
            }
            // the three-character suffix tells the value's type
            if (parameter.endsWith("_s_")) {
                // Removes the suffix, so "a,b_s_" gives "a,b". Only ids and parentIds are split
                // into Long lists; any other name keeps the plain string.
                String ids = parameter.substring(0, parameter.length() - 3);
                if ("ids".equals(name) || "parentIds".equals(name)) {
                    ArrayList<Long> id_arr = new ArrayList<Long>();
                    String as1[];
                    int l = (as1 = ids.split(",")).length;
                    for (int i1 = 0; i1 < l; i1++) {
                        String spid = as1[i1];
                        // Unlike the bracket branch, pieces are not trimmed here, so "1, 2_s_"
                        // throws NumberFormatException on " 2".
                        id_arr.add(Long.valueOf(spid));
                    }

                    params.put(name, id_arr);
                    continue;
                }
                params.put(name, ids);
                continue;
            }
            if (parameter.endsWith("_b_")) {
                // The Boolean string constructor gives true only for "true" in any case, so
                // "yes_b_" is stored as false.
                Boolean b = new Boolean(parameter.substring(0, parameter
                        .length() - 3));
                params.put(name, b);
                continue;
            }
            // The _i_, _l_, _d_ and _f_ branches parse the text before the suffix with the boxed
            // type's string constructor: "12_i_" gives 12, and text that is not a number throws
            // NumberFormatException.
            if (parameter.endsWith("_i_")) {
                Integer i2 = new Integer(parameter.substring(0, parameter
                        .length() - 3));
                params.put(name, i2);
                continue;
            }
            if (parameter.endsWith("_l_")) {
                Long l1 = new Long(parameter.substring(0, parameter.length() - 3));
                params.put(name, l1);
                continue;
            }
            if (parameter.endsWith("_t_")) {
                Date d = null;
                try {
                    // A value containing a space goes to the "yyyy-MM-dd HH:mm" format with the
                    // suffix still attached.
                    if (parameter.indexOf(" ") > 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm");
                        // parse(String) only needs the pattern to match a prefix of the text, so
                        // whatever follows the minutes is ignored.
                        d = sdf.parse(parameter);
                    } else {
                        // Date-only form: the suffix is cut first, and the clone gives this
                        // request its own formatter.
                        d = ((DateFormat) dateFormatter.clone()).parse(parameter.substring(0, parameter
                                .length() - 3));
                    }
                } catch (Exception ex) {
                    // A parse failure is only printed, so d stays null and null is stored for the
                    // name.
                    ex.printStackTrace();
                }
                params.put(name, d);
                continue;
            }
            if (parameter.endsWith("_d_")) {
                Double d1 = new Double(parameter.substring(0, parameter
                        .length() - 3));
                params.put(name, d1);
                continue;
            }
            if (parameter.endsWith("_f_")) {
                Float f = new Float(parameter
                        .substring(0, parameter.length() - 3));
                params.put(name, f);
                continue;
            }
            params.put(name, parameter);
        }

        // getSession(false) does not create a session. The filter supplies the reference model,
        // the page's hql parameters and the locale used below.
        SecurityFilter securityFilter = (SecurityFilter) req.getSession(false)
                .getAttribute("securityFilterInSession");
        String pageId = req.getParameter("pageId");
        String dataSourceType = req.getParameter("dataSourceType");
        String ids = req.getParameter("ids");
        // ids restricts the query only when sent in the _s_ string form; any other form leaves it
        // null, so no restriction is applied.
        if (ids != null && ids.endsWith("_s_")) {
            ids = ids.substring(0, ids.length() - 3);
        } else {
            ids = null;
        }
        Page page = uniConfig.getPage(securityFilter
                .getReferenceModel(), pageId);
        // A page that is not a GetTableConfig ends the request with nothing written to the body.
        if (page instanceof GetTableConfig) {
            GetTableConfig getTableConfig = (GetTableConfig) page;
            TableConfig tableConfig = getTableConfig
                    .generateTableConfig(securityFilter);
            String hql = tableConfig.getHql();
            if (!StringUtils.isEmpty(ids)) {
                // Inlines the selected ids into the query after normalising them, so "3, 5_s_"
                // restricts the rows to 3 and 5.
                hql = adjustExporHql(hql, toIdList(ids));
            }
            DataSourceParamUtil paramsStr = (DataSourceParamUtil) ac
                    .getBean("dataSourceParamUtil");
            // The ids are now part of the query text, so they are dropped from the bound
            // parameters.
            if (params.containsKey("ids")) {
                params.remove("ids");
            }
            // The security filter's parameters for this page are added last, so they replace any
            // request parameter with the same name.
            params.putAll(paramsStr.dealParams(securityFilter
                    .getHqlParams(pageId)));
            // Order matters: placeholder resolution adds session values to params, and
            // removeHqlWithNullParam then reads params to keep or drop each optional block.
            hql = convertGlobalParamToHql(hql, params, req);
            hql = removeHqlWithNullParam(hql, params);
            hql = formateHql(hql);
            // For HQL sources the page's sort clause is appended. If the query already sorts, the
            // clause's ORDER BY becomes a comma, so "... ORDER BY a" plus " ORDER BY b" gives "...
            // ORDER BY a , b".
            if (tableConfig.getDataSourceType().equals(DataSource.HQL_TYPE)) {
                if (hql.toUpperCase().indexOf("ORDER BY") == -1) {
                    hql = (new StringBuilder(String.valueOf(hql)))
                            .append(tableConfig.getSortHql()).toString();
                } else if (!StringUtils.isEmpty(tableConfig.getSortHql())) {
                    hql = (new StringBuilder(String.valueOf(hql)))
                            .append(
                                    tableConfig.getSortHql().replace(
                                            "ORDER BY", ",")).toString();
                }
            }
            // The workbook is written only when the request's own dataSourceType parameter is the
            // HQL type.
            if (dataSourceType.equals(DataSource.HQL_TYPE)) {
                ac.getBeansOfType(ExportExcelGenerator.class);
                
                XLSExportGenerator xls = new XLSExportGenerator();
                try {
                    ValueListQueryManager gridQueryManager = (ValueListQueryManager) ac
                            .getBean("valueListQueryManager");
                    // The generator writes straight to the response. An IOException is rethrown as
                    // it is, and any other failure is wrapped in a ServletException.
                    xls.exportExcel(ac, hql,  params,  tableConfig, res, securityFilter.getReferenceModel(), securityFilter.getLocale());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ServletException(e);
                }
            }
        }
    }

    /**
     * Normalises a comma-separated id list by parsing each piece as a long, so " 3, 05" becomes
     * "3,5". An empty or non-numeric piece throws NumberFormatException.
     */
    private String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(Long.parseLong(id.trim()));
        }
        return sb.toString();
    }

    /**
     * Inserts "<column> in (ids)" into the query. The column is the first whitespace-separated
     * token containing ".id", cut just after ".id": in "select t.id, t.name from T t" the token
     * "t.id," gives "t.id". If no token matches, the column is empty.
     */
    private String adjustExporHql(String hql, String ids) {
        StringTokenizer st = new StringTokenizer(hql);
        String result = "";
        String s = "";
        do {
            if (!st.hasMoreElements()) {
                break;
            }
            String token = st.nextToken();
            if (token.contains(".id")) {
                s = token;
                break;
            }
        } while (true);
        s = StringUtils.substring(s, 0, s.indexOf(".id") + 3);
        // Keywords are found in an upper-cased copy, so matching ignores case, while the indexes
        // are applied to the original text.
        int whereIndex = StringUtils.upperCase(hql).indexOf("WHERE");
        int orderIndex = StringUtils.upperCase(hql).indexOf("ORDER BY");
        int groupIndex = StringUtils.upperCase(hql).indexOf("GROUP BY");
        String orderStr = "";
        String groupStr = "";
        // The ORDER BY tail is cut up to GROUP BY only when GROUP BY comes later in the text. When
        // GROUP BY comes first, its tail (ORDER BY included) is kept in groupStr.
        if (orderIndex > 0) {
            if (groupIndex > orderIndex) {
                orderStr = (new StringBuilder(String.valueOf(orderStr)))
                        .append(
                                StringUtils.substring(hql, orderIndex,
                                        groupIndex)).toString();
                groupStr = (new StringBuilder(String.valueOf(groupStr)))
                        .append(
                                StringUtils.substring(hql, groupIndex, hql
                                        .length())).toString();
            } else if (groupIndex > 0) {
                groupStr = (new StringBuilder(String.valueOf(groupStr)))
                        .append(
                                StringUtils.substring(hql, groupIndex, hql
                                        .length())).toString();
            } else {
                orderStr = (new StringBuilder(String.valueOf(orderStr)))
                        .append(
                                StringUtils.substring(hql, orderIndex, hql
                                        .length())).toString();
            }
        } else if (groupIndex > 0) {
            groupStr = (new StringBuilder(String.valueOf(groupStr)))
                    .append(
                            StringUtils.substring(hql, groupIndex, hql
                                    .length())).toString();
        }
        // Without WHERE, the condition goes before ORDER BY or GROUP BY, whichever comes first, or
        // at the end if neither appears: "select t.id from T t order by t.name" with "3,5" becomes
        // "select t.id from T t  WHERE t.id in (3,5) order by t.name ".
        if (whereIndex < 0) {
            return orderIndex != -1 && (groupIndex == -1 || orderIndex < groupIndex) ? (new StringBuilder(
                    (new StringBuilder(String.valueOf(StringUtils.substring(
                            hql, 0, orderIndex))))
                            .append(" WHERE ").append(s).append(
                                    " in (").append(ids).append(") ")
                            .append(orderStr).append(" ")).append(groupStr))
                    .toString()
                    : groupIndex != -1 ? (new StringBuilder(
                            (new StringBuilder(String.valueOf(StringUtils
                                    .substring(hql, 0, groupIndex))))
                                    .append(" WHERE ").append(s).append(
                                            " in (").append(ids).append(
                                            ") ").append(orderStr).append(
                                            " ")).append(groupStr)).toString()
                            : (new StringBuilder(String.valueOf(hql)))
                                    .append(" WHERE ").append(s).append(
                                            " in (").append(ids).append(")")
                                    .append(" ").append(orderStr).append(" ")
                                    .append(groupStr).toString();
        } else {
            // With WHERE, the six characters from it (the keyword and the next character) are
            // replaced once by the condition joined with and: "from T t where t.a=1" becomes "from
            // T t  where t.id in (3,5)  and t.a=1".
            String whereStr = hql.substring(whereIndex, whereIndex + 6);
            result = StringUtils.replaceOnce(hql, whereStr,
                    (new StringBuilder(" where ")).append(s).append(" in (")
                            .append(ids).append(")  and ").toString());
            return result;
        }
    }

    /**
     * Resolves #{name} placeholders. A value comes from the session attribute of that name, or
     * else from the uniConfig global param's client value, and if both are null an
     * EnergyServerRuntimeException is thrown. Entity and Collection values become a {name}
     * placeholder; numbers are inlined as text, such as 42; anything else is inlined in single
     * quotes, such as 'abc'.
     */
    private String convertGlobalParamToHql(String hql, Map params,
            HttpServletRequest req) {
        String globalHql;
        String sessionParam;
        Object sessionValue;
        // Each pass examines only the first /~...~/ block, and each replacement covers the whole
        // query, so the loop runs until that block has no #{...} left. Placeholders elsewhere fall
        // to the second loop. Every value resolved here is also put into params.
        for (globalHql = StringUtils.substringBetween(hql, "/~", "~/");
             !StringUtils.isEmpty(globalHql)
                && !StringUtils.isEmpty(StringUtils.substringBetween(
                        globalHql, "#{", "}"));
             globalHql = StringUtils.substringBetween(hql, "/~", "~/")){
            sessionParam = StringUtils.substringBetween(globalHql, "#{", "}");

            if (!StringUtils.isEmpty(sessionParam)) {

                sessionValue = req.getSession(false).getAttribute(sessionParam);
                if (sessionValue == null) {
                	
                    sessionValue = ((UniConfig) ac.getBean("uniConfig"))
                            .getGlobalParam(sessionParam).getClientGlobal();
                    
                }
                if (sessionValue == null) {
                    throw new EnergyServerRuntimeException((new StringBuilder(
                            "Session parameter [")).append(sessionParam)
                            .append(
                                    "] does contain corresponding value in session attribute")
                            .toString());
                }
                if ((sessionValue instanceof Entity)
                        || (sessionValue instanceof Collection)) {
                    hql = StringUtils.replace(hql, (new StringBuilder("#{"))
                            .append(sessionParam).append("}").toString(),
                            (new StringBuilder("{")).append(sessionParam)
                                    .append("}").toString());
                    params.put(sessionParam, sessionValue);
                } else {
                    if (sessionValue instanceof Number) {
                        hql = StringUtils.replace(hql, (new StringBuilder("#{"))
                                .append(sessionParam).append("}").toString(),
                                sessionValue.toString());
                    } else {
                        hql = StringUtils.replace(hql, (new StringBuilder("#{"))
                                .append(sessionParam).append("}").toString(),
                                (new StringBuilder("'"))
                                        .append(
                                                sessionValue
                                                        .toString())
                                        .append("'").toString());
                    }
                    params.put(sessionParam, sessionValue);
                }
                StringUtils.replace(hql, (new StringBuilder("/~")).append(
                        globalHql).append("~/").toString(), StringUtils
                        .substring(globalHql, globalHql.indexOf(":") + 1));
            }
            
        }

        // Second pass over any #{...} still in the query. Here only Entity and Collection values
        // are added to params; inlined numbers and strings are not.
        sessionParam = StringUtils.substringBetween(hql, "#{", "}");
        for (; !StringUtils.isEmpty(sessionParam); sessionParam = StringUtils
                .substringBetween(hql, "#{", "}")) {
            sessionValue = req.getSession(false).getAttribute(sessionParam);
            
            if (sessionValue == null) {
                sessionValue = ((UniConfig) ac.getBean("uniConfig"))
                        .getGlobalParam(sessionParam).getClientGlobal();
            }
            if (sessionValue == null) {
                throw new EnergyServerRuntimeException((new StringBuilder(
                        "Session parameter [")).append(sessionParam).append(
                        "] does contain corresponding value in session attribute")
                        .toString());
            }
            if ((sessionValue instanceof Entity)
                    || (sessionValue instanceof Collection)) {
                hql = StringUtils.replace(hql, (new StringBuilder("#{"))
                        .append(sessionParam).append("}").toString(),
                        (new StringBuilder("{")).append(sessionParam).append(
                                "}").toString());
                params.put(sessionParam, sessionValue);
            } else if (sessionValue instanceof Number) {
                hql = StringUtils.replace(hql, (new StringBuilder("#{")).append(
                        sessionParam).append("}").toString(), sessionValue
                        .toString());
            } else {
                hql = StringUtils.replace(hql, (new StringBuilder("#{")).append(
                        sessionParam).append("}").toString(), (new StringBuilder(
                        "'")).append(sessionValue.toString()).append("'")
                        .toString());
            }
        }

        return hql;
    }

    /**
     * Handles optional /~name: fragment~/ blocks, where name is the text before the colon. An
     * absent value, empty string or empty collection removes both the block and the param;
     * otherwise the block becomes its fragment. With status "A", "where 1=1 /~status: and t.status
     * = {status}~/" becomes "where 1=1  and t.status = {status}".
     */
    private String removeHqlWithNullParam(String hql, Map params) {
        String globalHql;
        String param;
        Object value;
        for (globalHql = StringUtils.substringBetween(hql, "/~", "~/");
             StringUtils.isNotEmpty(globalHql); globalHql = StringUtils
                .substringBetween(hql, "/~", "~/")) {
            param = StringUtils.substring(globalHql, 0, globalHql.indexOf(":"))
                    .trim();
            value = params.get(param);
            if (value == null || "".equals(value)) {
                params.remove(param);
                hql = StringUtils.remove(hql, (new StringBuilder("/~")).append(
                        globalHql).append("~/").toString());
            } else if (value instanceof Collection) {
                if (((Collection) value).isEmpty()
                        || ((Collection) value).size() == 0) {
                    params.remove(param);
                    hql = StringUtils.remove(hql, (new StringBuilder("/~"))
                            .append(globalHql).append("~/").toString());
                }
            }
            // After a removal this replace finds nothing. Each pass removes or replaces the first
            // block, which is how the loop moves on to the next one.
            hql = StringUtils.replace(hql, (new StringBuilder("/~")).append(
                    globalHql).append("~/").toString(), StringUtils.substring(
                    globalHql, globalHql.indexOf(":") + 1));
        }

        return hql;
    }

    /**
     * Pads every parenthesis with spaces and puts a space before each line break, so "in(1,2)"
     * becomes "in ( 1,2 ) " and no word touches a bracket or a newline.
     */
    private String formateHql(String hql) {
        String hqlStatement = hql;
        int leftToenailIndex = hql.indexOf("(");
        if (leftToenailIndex != -1) {
            hqlStatement = StringUtils.replace(hql, "(", " ( ");
        }
        int rightToenailIndex = hqlStatement.indexOf(")");
        if (rightToenailIndex != -1) {
            hqlStatement = StringUtils.replace(hqlStatement, ")", " ) ");
        }
        int enterIndex = hqlStatement.indexOf("\n");
        if (enterIndex != -1) {
            hqlStatement = StringUtils.replace(hqlStatement, "\n", " \n");
        }
        return hqlStatement;
    }

}
