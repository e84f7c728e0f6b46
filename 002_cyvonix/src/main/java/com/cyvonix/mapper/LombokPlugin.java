/*
 * Changes MyBatis Generator output in three ways: model classes use Lombok @Getter/@Setter instead
 * of accessor methods, each mapper interface extends a shared generic mapper, and the XML mapper
 * holds a fixed set of statements built here. For each table the generator first calls
 * initialized, which installs the rules object and sets the base result map id; the model, client
 * and sqlMap hooks run after it. Any hook that returns false drops the element the generator would
 * otherwise have produced. sqlMapDocumentGenerated appends two reusable sql fragments and then the
 * statements, and several statements include those fragments by id. Key-based statements, and the
 * NormalMapper parent, exist only for tables with primary key columns; keyless tables get
 * SimpleMapper and only save, saveAll, getAll, count and query.
 */
package com.cyvonix.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.Plugin;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.internal.db.SqlReservedWords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class LombokPlugin extends PluginAdapter {

    private static final Logger log = LoggerFactory.getLogger(LombokPlugin.class);

    /**
     * The generator creates plugins from their configured class name, so it needs this public
     * no-argument constructor.
     */
    public LombokPlugin() {
    }

    /**
     * The plugin reads no properties and has nothing to check, so it always reports itself valid
     * and stays active.
     */
    public boolean validate(List<String> warnings) {
        return true;
    }

    /**
     * This runs before any generation hook for the table, so the rules object installed here
     * governs which elements the generator attempts. The id "resultMap" is read back through
     * getBaseResultMapId by getOne, getAll and query, so the result map and those statements share
     * one id.
     */
    public void initialized(IntrospectedTable introspectedTable) {
        introspectedTable.setRules(new LombokRules(introspectedTable));

        introspectedTable.setBaseResultMapId("resultMap");
    }

    /**
     * Returning true only for a key of two or more columns keeps the separate key class in the
     * composite case, which clientGenerated, getOne, delete and deleteAll then use through
     * getPrimaryKeyType. With a one-column key the class is dropped and the column's own Java type
     * serves as the key. The annotations are added either way but only matter when the class is
     * kept.
     */
    public boolean modelPrimaryKeyClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType("lombok.Getter");
        topLevelClass.addImportedType("lombok.Setter");
        topLevelClass.addAnnotation("@Getter");
        topLevelClass.addAnnotation("@Setter");
        return introspectedTable.getPrimaryKeyColumns().size() > 1;
    }

    /**
     * The class-level Lombok annotations stand in for the accessor methods that the getter and
     * setter hooks below drop. The imports let the short annotation names resolve in the generated
     * source.
     */
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType("lombok.Getter");
        topLevelClass.addImportedType("lombok.Setter");
        topLevelClass.addAnnotation("@Getter");
        topLevelClass.addAnnotation("@Setter");
        return true;
    }

    /**
     * Each field gets a Javadoc block whose only text line is the database column's remark, so
     * table column comments carry over onto the model properties.
     */
    public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, Plugin.ModelClassType modelClassType) {
        field.addJavaDocLine("/**");
        field.addJavaDocLine(" * " + introspectedColumn.getRemarks());
        field.addJavaDocLine(" */");
        return true;
    }

    public boolean modelGetterMethodGenerated(Method method, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, Plugin.ModelClassType modelClassType) {
        return false;
    }

    public boolean modelSetterMethodGenerated(Method method, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable, Plugin.ModelClassType modelClassType) {
        return false;
    }

    /**
     * The interface gets its contract from a generic parent rather than from generated methods,
     * because the client method hooks below all return false. The record type is imported first so
     * that its short name can appear in the generic argument.
     */
    public boolean clientGenerated(Interface interfaze, IntrospectedTable introspectedTable) {
        FullyQualifiedJavaType valType = new FullyQualifiedJavaType(introspectedTable.getBaseRecordType());

        interfaze.addImportedType(valType);

        if (introspectedTable.hasPrimaryKeyColumns()) {

            FullyQualifiedJavaType keyType;
            // With one key column the key type is that column's Java type, so a BIGINT id mapped
            // to java.lang.Long on a User record gives NormalMapper<User,Long>. With two or more
            // columns it is the key class named by getPrimaryKeyType, which
            // modelPrimaryKeyClassGenerated keeps only in that case.
            if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
                keyType = introspectedTable.getPrimaryKeyColumns().get(0).getFullyQualifiedJavaType();
            } else {
                keyType = new FullyQualifiedJavaType(introspectedTable.getPrimaryKeyType());
            }

            interfaze.addImportedType(keyType);

            String mapperClass = NormalMapper.class.getName();
            interfaze.addImportedType(new FullyQualifiedJavaType(mapperClass));
            // The generic arguments use short names, which resolve only because valType and
            // keyType were imported just above. Without those imports the generated interface
            // would not compile.
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperClass + "<" + valType.getShortName() + "," + keyType.getShortName() + ">"));

        } else {
            // A table without key columns gets SimpleMapper with the record type alone. This
            // matches the XML, where every key-based statement is left out for such tables.
            String mapperClass = SimpleMapper.class.getName();
            interfaze.addImportedType(new FullyQualifiedJavaType(mapperClass));
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperClass + "<" + valType.getShortName() + ">"));
        }

        return true;
    }

    /**
     * This hook and the ones that follow return false, so the generator's standard insert, update,
     * delete and select methods never appear in the interface. Their XML statements are suppressed
     * too and replaced by statements under other ids.
     */
    public boolean clientInsertMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientDeleteByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientUpdateByPrimaryKeyWithBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean clientSelectByPrimaryKeyMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    /**
     * The standard select-all method is dropped as well; the getAll statement in the XML lists
     * every row instead.
     */
    public boolean clientSelectAllMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        return false;
    }

    /**
     * The fragments go in first under the ids selectClause and whereClause, which getOne, getAll,
     * count and query reference through include elements. Renaming either id means changing those
     * references too.
     */
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        XmlElement rootElement = document.getRootElement();

        addSelectClauseElement(rootElement, introspectedTable);
        addWhereClauseElement(rootElement, introspectedTable);

        // getOne, update, updateAll, modify, modifyAll, delete and deleteAll each need a where
        // clause on the key. So they are added only when the table has key columns, the same test
        // clientGenerated uses to pick NormalMapper.
        if (introspectedTable.hasPrimaryKeyColumns()) {
            addGetOneElement(rootElement, introspectedTable);
        }

        // Inserts need no key, so save and saveAll are added for every table.
        addSaveElement(rootElement, introspectedTable);
        addSaveAllElement(rootElement, introspectedTable);

        if (introspectedTable.hasPrimaryKeyColumns()) {
            addUpdateElement(rootElement, introspectedTable);
        }


        if (introspectedTable.hasPrimaryKeyColumns()) {
            addUpdateAllElement(rootElement, introspectedTable);
        }

        if (introspectedTable.hasPrimaryKeyColumns()) {
            addModifyElement(rootElement, introspectedTable);
        }

        if (introspectedTable.hasPrimaryKeyColumns()) {
            addModifyAllElement(rootElement, introspectedTable);
        }


        if (introspectedTable.hasPrimaryKeyColumns()) {
            addDeleteElement(rootElement, introspectedTable);
        }

        if (introspectedTable.hasPrimaryKeyColumns()) {
            addDeleteAllElement(rootElement, introspectedTable);
        }


        // Listing, counting and filtering work on any table, so these three statements are added
        // whether or not a key exists.
        addGetAllElement(rootElement, introspectedTable);

        addCountElement(rootElement, introspectedTable);

        addQueryElement(rootElement, introspectedTable);

        return true;
    }

    /**
     * BLOB columns are appended to the base result map. Since the next hook drops the separate
     * with-BLOBs map, the single map under the id "resultMap" covers every column. Each result
     * uses the escaped column name, the column's JDBC type and its Java property.
     */
    public boolean sqlMapResultMapWithoutBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            XmlElement xmlElement = new XmlElement("result");
            xmlElement.addAttribute(new Attribute("column", columnName));
            xmlElement.addAttribute(new Attribute("jdbcType", jdbcTypeName));
            xmlElement.addAttribute(new Attribute("property", javaProperty));
            element.addElement(xmlElement);
        }

        return true;
    }

    /**
     * Returning false drops the result map that includes BLOBs; the base map above already holds
     * those columns.
     */
    public boolean sqlMapResultMapWithBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    /**
     * The standard column-list fragments are dropped here and in the next hook; selectClause
     * spells out the column list instead.
     */
    public boolean sqlMapBaseColumnListElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapBlobColumnListElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    /**
     * This hook and the ones that follow return false to drop the generator's standard statements.
     * save, update, modify, delete, getOne and getAll take their place under their own ids.
     */
    public boolean sqlMapInsertElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapInsertSelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapUpdateByPrimaryKeySelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapUpdateByPrimaryKeyWithBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapDeleteByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapUpdateByPrimaryKeyWithoutBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapSelectByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    public boolean sqlMapSelectAllElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        return false;
    }

    /**
     * The name used at runtime may be qualified. Delimiters are added only when the context has
     * autoDelimitKeywords enabled and the whole name string is a reserved word. For example, with
     * backtick delimiters, table ORDER becomes `ORDER`, while user_info stays as it is.
     */
    private static String getEscapedTableName(IntrospectedTable introspectedTable) {
        Context context = introspectedTable.getContext();
        String tableName = introspectedTable.getFullyQualifiedTableNameAtRuntime();
        StringBuilder buf = new StringBuilder(tableName);
        if (context.autoDelimitKeywords() && SqlReservedWords.containsWord(tableName)) {
            buf.insert(0, context.getBeginningDelimiter());
            buf.append(context.getEndingDelimiter());
        }
        return buf.toString();
    }

    /**
     * A table whose columns all belong to the key has nothing else to set, so update and updateAll
     * set its key columns to themselves and the statement stays valid.
     */
    private static void addKeySelfAssignments(List<String> updateColumns, IntrospectedTable introspectedTable) {
        // For a table whose only columns are key columns a and b, this yields "set a = a,\n\t\tb =
        // b". Every row keeps its values, but the set list is not empty.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            updateColumns.add(columnName + " = " + columnName);
        }
    }

    /**
     * The fragment builds a select list of every column, in getAllColumns order, plus the from
     * clause. It has no where clause, so getOne appends its own and query appends whereClause. For
     * columns id and name on table user it produces "select id,\n\t\tname" then "from user"; the
     * ",\n\t\t" separator only lays out the generated XML.
     */
    private void addSelectClauseElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("sql");
        xmlElement.addAttribute(new Attribute("id", "selectClause"));

        List<String> columnNames = new ArrayList<>();

        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            columnNames.add(MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn));
        }

        xmlElement.addElement(new TextElement("select " + StringUtils.collectionToDelimitedString(columnNames, ",\n\t\t")));
        xmlElement.addElement(new TextElement("from " + getEscapedTableName(introspectedTable)));

        rootElement.addElement(xmlElement);
    }

    /**
     * The <where> tag removes the leading "and" from the first condition that survives. It leaves
     * out WHERE entirely when no test passes. The tests read properties of the statement
     * parameter, so any statement that includes this fragment must take the record type, as count
     * and query do.
     */
    private void addWhereClauseElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("sql");
        xmlElement.addAttribute(new Attribute("id", "whereClause"));

        xmlElement.addElement(new TextElement("<where>"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // String columns skip the empty string as well as null. So name = "" adds no
            // condition, while a numeric property is tested only against null, which means an
            // empty string can never be used as a filter value.
            if (introspectedColumn.isStringColumn()) {
                xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + " and '' != " + javaProperty + "\">"));
            } else {
                xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + "\">"));
            }

            // Every kept condition is an equality match, and the conditions are joined with and in
            // all-columns order.
            xmlElement.addElement(new TextElement("\t\tand " + columnName + " = #{" + javaProperty + ",jdbcType=" + jdbcTypeName + "}"));
            xmlElement.addElement(new TextElement("\t</if>"));
        }

        xmlElement.addElement(new TextElement("</where>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * The parameter type follows the key width: with one key column it is that column's Java type,
     * and with several it is the composite key class.
     */
    private void addGetOneElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("select");
        xmlElement.addAttribute(new Attribute("id", "getOne"));
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyColumns().get(0).getFullyQualifiedJavaType().getFullyQualifiedName()));
        } else {
            xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyType()));
        }
        xmlElement.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));

        xmlElement.addElement(new TextElement("<include refid=\"selectClause\"/>"));

        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            // With one key column the statement takes the bare key value. MyBatis binds a single
            // simple parameter whatever the placeholder name is, so #{key} works; getOne(5L) runs
            // where id = 5.
            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);

            xmlElement.addElement(new TextElement("where " + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn)
                    + " = #{key,jdbcType=" + primaryKeyColumn.getJdbcTypeName() + "}"));
        } else {
            // With a composite key the parameter is the key object. The first key column opens
            // with "where" and the rest continue with "and". For keys a and b this gives "where a
            // = #{a,jdbcType=INTEGER}" then "and b = #{b,jdbcType=VARCHAR}", and the same pattern
            // recurs in update, modify and delete.
            boolean hasWhereElement = false;
            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
                String javaProperty = introspectedColumn.getJavaProperty();
                String jdbcTypeName = introspectedColumn.getJdbcTypeName();
                String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

                if (!hasWhereElement) {
                    xmlElement.addElement(new TextElement("where "
                            + columnName
                            + " = #{"
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                    hasWhereElement = true;
                } else {
                    xmlElement.addElement(new TextElement("and "
                            + columnName
                            + " = #{"
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                }
            }
        }

        rootElement.addElement(xmlElement);
    }

    /**
     * Both trims loop over the same columns with the same null tests in the same order, so the
     * column list and the value list stay aligned. suffixOverrides strips the trailing comma. A
     * record with id null, name "a" and age 3 gives insert into user (name, age) values (?, ?),
     * and the omitted id takes whatever value the database supplies.
     */
    private void addSaveElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("insert");
        xmlElement.addAttribute(new Attribute("id", "save"));
        xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        xmlElement.addElement(new TextElement("insert into " + getEscapedTableName(introspectedTable)));

        xmlElement.addElement(new TextElement("<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"));
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t" + columnName + ","));
            xmlElement.addElement(new TextElement("\t</if>"));
        }
        xmlElement.addElement(new TextElement("</trim>"));

        xmlElement.addElement(new TextElement("<trim prefix=\"values (\" suffix=\")\" suffixOverrides=\",\">"));
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();

            xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t#{" + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t</if>"));
        }
        xmlElement.addElement(new TextElement("</trim>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * MyBatis exposes a Collection argument under the name "collection", and each element is bound
     * as item. One insert is written per element and the inserts are joined with ";", so the whole
     * batch is sent as a single multi-statement string. The null tests run per item, so rows in
     * one batch can list different columns.
     */
    private void addSaveAllElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("insert");
        xmlElement.addAttribute(new Attribute("id", "saveAll"));
        xmlElement.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        xmlElement.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));

        xmlElement.addElement(new TextElement("\tinsert into " + getEscapedTableName(introspectedTable)));

        xmlElement.addElement(new TextElement("\t<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"));
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            xmlElement.addElement(new TextElement("\t\t<if test=\"null != item." + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t\t" + columnName + ","));
            xmlElement.addElement(new TextElement("\t\t</if>"));
        }
        xmlElement.addElement(new TextElement("\t</trim>"));

        xmlElement.addElement(new TextElement("\t<trim prefix=\"values (\" suffix=\")\" suffixOverrides=\",\">"));
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();

            xmlElement.addElement(new TextElement("\t\t<if test=\"null != item." + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t\t#{" + "item." + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t\t</if>"));
        }
        xmlElement.addElement(new TextElement("\t</trim>"));

        xmlElement.addElement(new TextElement("</foreach>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * Every non-key column, base and BLOB, is assigned unconditionally. A null property therefore
     * overwrites the stored value with NULL, unlike modify. For a table with id, name and age this
     * gives "set name = #{name,jdbcType=VARCHAR},\n\t\tage = #{age,jdbcType=INTEGER}" followed by
     * "where id = #{id,jdbcType=BIGINT}".
     */
    private void addUpdateElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("update");
        xmlElement.addAttribute(new Attribute("id", "update"));
        xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        xmlElement.addElement(new TextElement("update " + getEscapedTableName(introspectedTable)));

        List<String> updateColumns = new ArrayList<>();

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            updateColumns.add(columnName + " = #{" + javaProperty + ",jdbcType=" + jdbcTypeName + "}");
        }
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            updateColumns.add(columnName + " = #{" + javaProperty + ",jdbcType=" + jdbcTypeName + "}");
        }

        // The list is empty only when the table has no base and no BLOB columns, which would leave
        // a bare "set". The key self-assignments fill it.
        if (updateColumns.isEmpty()) {
            addKeySelfAssignments(updateColumns, introspectedTable);
        }

        xmlElement.addElement(new TextElement("set " + StringUtils.collectionToDelimitedString(updateColumns, ",\n\t\t")));

        // The where clause reads the key properties from the record itself. Even with one key
        // column, update takes a whole record, unlike getOne and delete, which take the bare key.
        boolean hasWhereElement = false;
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            if (!hasWhereElement) {
                xmlElement.addElement(new TextElement("where "
                        + columnName
                        + " = #{"
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
                hasWhereElement = true;
            } else {
                xmlElement.addElement(new TextElement("and "
                        + columnName
                        + " = #{"
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
            }
        }

        rootElement.addElement(xmlElement);
    }

    /**
     * This writes the full update for each element of the collection, with properties read through
     * item., and joins the updates with ";". Each element is therefore a complete record whose
     * nulls overwrite stored values.
     */
    private void addUpdateAllElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("update");
        xmlElement.addAttribute(new Attribute("id", "updateAll"));
        xmlElement.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        xmlElement.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));

        xmlElement.addElement(new TextElement("\tupdate " + getEscapedTableName(introspectedTable)));

        List<String> updateColumns = new ArrayList<>();

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            updateColumns.add(columnName + " = #{item." + javaProperty + ",jdbcType=" + jdbcTypeName + "}");
        }
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            updateColumns.add(columnName + " = #{item." + javaProperty + ",jdbcType=" + jdbcTypeName + "}");
        }

        // The same fallback as update applies when the table has only key columns.
        if (updateColumns.isEmpty()) {
            addKeySelfAssignments(updateColumns, introspectedTable);
        }

        // The leading tabs on the set and where lines only indent them inside the foreach in the
        // generated XML.
        xmlElement.addElement(new TextElement("\tset " + StringUtils.collectionToDelimitedString(updateColumns, ",\n\t\t")));

        boolean hasWhereElement = false;
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            if (!hasWhereElement) {
                xmlElement.addElement(new TextElement("\twhere "
                        + columnName
                        + " = #{item."
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
                hasWhereElement = true;
            } else {
                xmlElement.addElement(new TextElement("\tand "
                        + columnName
                        + " = #{item."
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
            }
        }

        xmlElement.addElement(new TextElement("</foreach>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * This is a partial update: an assignment is written only for a non-null property. The <set>
     * tag adds SET and strips the trailing comma from the last assignment it keeps. A record with
     * name "b" and age null gives update user SET name = ? where id = ?.
     */
    private void addModifyElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("update");
        xmlElement.addAttribute(new Attribute("id", "modify"));
        xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        xmlElement.addElement(new TextElement("update " + getEscapedTableName(introspectedTable)));

        xmlElement.addElement(new TextElement("<set>"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t" + columnName + " = #{" + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t</if>"));
        }
        // BLOB columns get the same null-guarded assignments, placed after the base columns.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            xmlElement.addElement(new TextElement("\t<if test=\"null != " + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t" + columnName + " = #{" + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t</if>"));
        }

        xmlElement.addElement(new TextElement("</set>"));

        // As in update, the key values come from the record's own key properties.
        boolean hasWhereElement = false;
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            if (!hasWhereElement) {
                xmlElement.addElement(new TextElement("where "
                        + columnName
                        + " = #{"
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
                hasWhereElement = true;
            } else {
                xmlElement.addElement(new TextElement("and "
                        + columnName
                        + " = #{"
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
            }
        }

        rootElement.addElement(xmlElement);
    }

    /**
     * This writes one partial update per element, joined with ";". Each item's null tests are
     * evaluated on their own, so different elements can change different columns.
     */
    private void addModifyAllElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("update");
        xmlElement.addAttribute(new Attribute("id", "modifyAll"));
        xmlElement.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        xmlElement.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));

        xmlElement.addElement(new TextElement("\tupdate " + getEscapedTableName(introspectedTable)));

        xmlElement.addElement(new TextElement("\t<set>"));
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();

            xmlElement.addElement(new TextElement("\t\t<if test=\"null != item." + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t\t" + columnName + " = #{" + "item." + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t\t</if>"));
        }
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();

            xmlElement.addElement(new TextElement("\t\t<if test=\"null != item." + javaProperty + "\">"));
            xmlElement.addElement(new TextElement("\t\t\t" + columnName + " = #{" + "item." + javaProperty + ",jdbcType=" + jdbcTypeName + "},"));
            xmlElement.addElement(new TextElement("\t\t</if>"));
        }
        xmlElement.addElement(new TextElement("\t</set>"));

        boolean hasWhereElement = false;
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
            String javaProperty = introspectedColumn.getJavaProperty();
            String jdbcTypeName = introspectedColumn.getJdbcTypeName();
            String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            if (!hasWhereElement) {
                xmlElement.addElement(new TextElement("\twhere "
                        + columnName
                        + " = #{item."
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
                hasWhereElement = true;
            } else {
                xmlElement.addElement(new TextElement("\tand "
                        + columnName
                        + " = #{item."
                        + javaProperty
                        + ",jdbcType=" + jdbcTypeName + "}"));
            }
        }

        xmlElement.addElement(new TextElement("</foreach>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * The parameter type follows the key width in the same way as getOne.
     */
    private void addDeleteElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("delete");
        xmlElement.addAttribute(new Attribute("id", "delete"));
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyColumns().get(0).getFullyQualifiedJavaType().getFullyQualifiedName()));
        } else {
            xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyType()));
        }

        xmlElement.addElement(new TextElement("delete"));
        xmlElement.addElement(new TextElement("from " + getEscapedTableName(introspectedTable)));

        // With one key column the bare key value binds to #{key}; delete(7L) runs delete from the
        // table where id = 7.
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {

            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);

            xmlElement.addElement(new TextElement("where " + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn)
                    + " = #{key,jdbcType=" + primaryKeyColumn.getJdbcTypeName() + "}"));

        } else {
            // With a composite key the parameter is the key object, and its properties build the
            // where/and chain.
            boolean hasWhereElement = false;

            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
                String javaProperty = introspectedColumn.getJavaProperty();
                String jdbcTypeName = introspectedColumn.getJdbcTypeName();
                String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
                if (!hasWhereElement) {
                    xmlElement.addElement(new TextElement("where "
                            + columnName
                            + " = #{"
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                    hasWhereElement = true;
                } else {
                    xmlElement.addElement(new TextElement("and "
                            + columnName
                            + " = #{"
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                }
            }
        }

        rootElement.addElement(xmlElement);
    }

    /**
     * The statement takes a collection, and its shape depends on the key width.
     */
    private void addDeleteAllElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("delete");
        xmlElement.addAttribute(new Attribute("id", "deleteAll"));
        xmlElement.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        // With one key column the elements are key values and one statement deletes them all
        // through an IN list. For [1, 2, 3] it runs where id in (?,?,?) bound to 1, 2 and 3.
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {

            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);

            xmlElement.addElement(new TextElement("delete from " + getEscapedTableName(introspectedTable) + " where " + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn) + " in"));
            xmlElement.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">"));
            xmlElement.addElement(new TextElement("\t#{" + "item,jdbcType=" + primaryKeyColumn.getJdbcTypeName() + "}"));
            xmlElement.addElement(new TextElement("</foreach>"));

        } else {
            // With a composite key each element is a key object. One delete is written per
            // element, matching every key property, and the deletes are joined with ";".
            xmlElement.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));

            xmlElement.addElement(new TextElement("\tdelete from " + getEscapedTableName(introspectedTable)));

            boolean hasWhereElement = false;
            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {
                String javaProperty = introspectedColumn.getJavaProperty();
                String jdbcTypeName = introspectedColumn.getJdbcTypeName();
                String columnName = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
                if (!hasWhereElement) {
                    xmlElement.addElement(new TextElement("\twhere "
                            + columnName
                            + " = #{item."
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                    hasWhereElement = true;
                } else {
                    xmlElement.addElement(new TextElement("\tand "
                            + columnName
                            + " = #{item."
                            + javaProperty
                            + ",jdbcType=" + jdbcTypeName + "}"));
                }
            }

            xmlElement.addElement(new TextElement("</foreach>"));
        }

        rootElement.addElement(xmlElement);
    }

    /**
     * This has no parameter and no where clause, so it returns every row mapped through the base
     * result map.
     */
    private void addGetAllElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("select");
        xmlElement.addAttribute(new Attribute("id", "getAll"));
        xmlElement.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));

        xmlElement.addElement(new TextElement("<include refid=\"selectClause\"/>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * The count applies the whereClause filter built from the record's non-null properties, so a
     * record with every property null counts all rows. The result is returned as an Integer.
     */
    private void addCountElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("select");
        xmlElement.addAttribute(new Attribute("id", "count"));
        xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));
        xmlElement.addAttribute(new Attribute("resultType", Integer.class.getName()));

        xmlElement.addElement(new TextElement("select count(*) from " + getEscapedTableName(introspectedTable)));
        xmlElement.addElement(new TextElement("<include refid=\"whereClause\"/>"));

        rootElement.addElement(xmlElement);
    }

    /**
     * This uses the same filter as count but returns mapped rows. A record with only age set to 3
     * gives the full select list from the table with where age = ?, and an all-null record returns
     * every row, like getAll.
     */
    private void addQueryElement(XmlElement rootElement, IntrospectedTable introspectedTable) {
        XmlElement xmlElement = new XmlElement("select");
        xmlElement.addAttribute(new Attribute("id", "query"));
        xmlElement.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));
        xmlElement.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));

        xmlElement.addElement(new TextElement("<include refid=\"selectClause\"/>"));
        xmlElement.addElement(new TextElement("<include refid=\"whereClause\"/>"));

        rootElement.addElement(xmlElement);
    }
}
