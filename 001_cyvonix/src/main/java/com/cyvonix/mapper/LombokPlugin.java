/*
 * Customizes MyBatis Generator output so that each table yields a Lombok-annotated model, a mapper
 * interface whose body is reduced to a shared generic super interface, and an XML map built from a
 * fixed set of hand-written statements. The generator first calls initialized, which installs
 * LombokRules and renames the base result map. The model hooks then add @Getter and @Setter and
 * suppress accessor methods, and the client hook attaches SuperMapper or BasicMapper while the
 * other client hooks drop the default mapper methods. In the XML phase the default statement hooks
 * return false, and sqlMapDocumentGenerated appends statements from private builders that share
 * getEscapedTableName and the selectClause and whereClause sql fragments.
 */
package com.cyvonix.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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

/**
 * Each overridden hook follows the generator's rule that returning true keeps the element just
 * built and returning false discards it, so the many one-line false overrides below are what strip
 * the stock output.
 */
public class LombokPlugin extends PluginAdapter {

    private static final Logger log = LoggerFactory.getLogger(LombokPlugin.class);

    /**
     * Returning true with no checks lets the plugin run in any context, whatever the configuration
     * holds and whatever the warnings list already contains.
     */
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public void initialized(IntrospectedTable introspectedTable) {
        // Runs once per table before any generation step, so the replaced rules object governs the
        // whole table.
        introspectedTable.setRules(new LombokRules(introspectedTable));

        // Every select built below reads this id back through getBaseResultMapId, so they all
        // point at the result map named resultMap.
        String baseResultId = "resultMap";
        introspectedTable.setBaseResultMapId(baseResultId);
    }

    /**
     * Lombok annotations replace generated accessors, which the getter and setter hooks below drop
     * by returning false.
     */
    @Override
    public boolean modelPrimaryKeyClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType("lombok.Getter");
        topLevelClass.addImportedType("lombok.Setter");

        topLevelClass.addAnnotation("@Getter");
        topLevelClass.addAnnotation("@Setter");
        // The key class is kept only for composite keys: a table with primary key columns (a, b)
        // returns 2 > 1 and keeps it, while a single id column returns false and the class is
        // discarded. The getById, delete and client code below rely on this, using the column's
        // own Java type when there is one key.
        return introspectedTable.getPrimaryKeyColumns().size() > 1;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        topLevelClass.addImportedType("lombok.Getter");
        topLevelClass.addImportedType("lombok.Setter");

        topLevelClass.addAnnotation("@Getter");
        topLevelClass.addAnnotation("@Setter");
        return true;
    }

    @Override
    public boolean modelFieldGenerated(Field field, TopLevelClass topLevelClass, IntrospectedColumn introspectedColumn,
                                       IntrospectedTable introspectedTable, Plugin.ModelClassType modelClassType) {
        // Each field gets a Javadoc block whose single body line is the column remark read from
        // the database metadata.
        field.addJavaDocLine("/**");
        field.addJavaDocLine(" * " + introspectedColumn.getRemarks());
        field.addJavaDocLine(" */");
        return true;
    }

    @Override
    public boolean modelGetterMethodGenerated(Method method, TopLevelClass topLevelClass,
                                              IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable,
                                              Plugin.ModelClassType modelClassType) {
        return false;
    }

    @Override
    public boolean modelSetterMethodGenerated(Method method, TopLevelClass topLevelClass,
                                              IntrospectedColumn introspectedColumn, IntrospectedTable introspectedTable,
                                              Plugin.ModelClassType modelClassType) {
        return false;
    }

    /**
     * Builds the mapper's type parameters from the record type and, when there is a key, from the
     * key type. The parameterized super interface is written with short names, so the imports
     * added just before it must be in place for the generated file to compile.
     */
    public boolean clientGenerated(Interface interfaze, IntrospectedTable introspectedTable) {

        // 导入实体类
        FullyQualifiedJavaType valType = new FullyQualifiedJavaType(introspectedTable
                .getBaseRecordType());
        // The record type is imported first because both branches below refer to it by short name.
        interfaze.addImportedType(valType);
        // 添加接口
        if (introspectedTable.hasPrimaryKeyColumns()) {

            // For record com.x.User with a single Long id column, keyType becomes Long and the
            // interface extends SuperMapper<User,Long>. With a composite key it becomes the
            // generated key class, e.g. SuperMapper<User,UserKey>.
            FullyQualifiedJavaType keyType;
            // 单主键
            if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
                // The column's own Java type is used because modelPrimaryKeyClassGenerated drops
                // the key class for single-column keys.
                keyType = introspectedTable.getPrimaryKeyColumns().get(0).getFullyQualifiedJavaType();
                // 复合主键
            } else {
                // Composite keys use the key class, which modelPrimaryKeyClassGenerated keeps when
                // there is more than one key column.
                keyType = new FullyQualifiedJavaType(introspectedTable.getPrimaryKeyType());
            }
            // 导入主键
            interfaze.addImportedType(keyType);
            // 父接口
            String mapperClass = SuperMapper.class.getName();
            // The super interface is imported by its full class name so that the short generic
            // form added next resolves.
            interfaze.addImportedType(new FullyQualifiedJavaType(mapperClass));
            // Produces text like SuperMapper<User,Long>, taking only short names from the imported
            // types.
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperClass + "<"
                    + valType.getShortName() + "," + keyType.getShortName() + ">"));

        } else {

            // 父接口
            String mapperClass = BasicMapper.class.getName();
            // Tables without a primary key get the single-parameter BasicMapper, since there is no
            // key type to pass.
            interfaze.addImportedType(new FullyQualifiedJavaType(mapperClass));
            // For record User this yields BasicMapper<User>.
            interfaze.addSuperInterface(new FullyQualifiedJavaType(mapperClass + "<" + valType.getShortName() + ">"));
        }

        // Returning true keeps the interface, now carrying only the imports and super interface
        // added above.
        return true;
    }

    /**
     * This hook and the other client hooks that follow return false, so the interface declares no
     * insert, update, delete or select methods of its own.
     */
    @Override
    public boolean clientInsertMethodGenerated(Method method, Interface interfaze, IntrospectedTable introspectedTable) {
        // Drops the generated insert method from the interface.
        return false;
    }

    @Override
    public boolean clientInsertSelectiveMethodGenerated(Method method, Interface interfaze,
                                                        IntrospectedTable introspectedTable) {
        // Drops the generated selective insert method.
        return false;
    }

    @Override
    public boolean clientDeleteByPrimaryKeyMethodGenerated(Method method, Interface interfaze,
                                                           IntrospectedTable introspectedTable) {
        // Drops the generated delete-by-key method.
        return false;
    }

    @Override
    public boolean clientUpdateByPrimaryKeySelectiveMethodGenerated(Method method, Interface interfaze,
                                                                    IntrospectedTable introspectedTable) {
        // Drops the generated selective update-by-key method.
        return false;
    }

    @Override
    public boolean clientUpdateByPrimaryKeyWithBLOBsMethodGenerated(Method method, Interface interfaze,
                                                                    IntrospectedTable introspectedTable) {
        // Drops the generated update-by-key method that includes BLOB columns.
        return false;
    }

    @Override
    public boolean clientUpdateByPrimaryKeyWithoutBLOBsMethodGenerated(Method method, Interface interfaze,
                                                                       IntrospectedTable introspectedTable) {
        // Drops the generated update-by-key method that leaves out BLOB columns.
        return false;
    }

    @Override
    public boolean clientSelectByPrimaryKeyMethodGenerated(Method method, Interface interfaze,
                                                           IntrospectedTable introspectedTable) {
        // Drops the generated select-by-key method.
        return false;
    }

    @Override
    public boolean clientSelectAllMethodGenerated(Method method, Interface interfaze,
                                                  IntrospectedTable introspectedTable) {
        // Drops the generated select-all method.
        return false;
    }

    /**
     * Appends the custom statements to the XML root after the default ones have been vetoed. The
     * sql fragments are added first so that the selects below, which include them by refid, follow
     * them in the document.
     */
    public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
        XmlElement root = document.getRootElement();

        this.addSelectClauseElement(root, introspectedTable);
        this.addWhereClauseElement(root, introspectedTable);
        // A by-key lookup needs key columns to build its where clause, so it is skipped for tables
        // without a key.
        if (introspectedTable.hasPrimaryKeyColumns()) {
            this.addGetByIdElement(root, introspectedTable);
        }
        // Inserts need no key, so every table gets the three insert forms.
        this.addInsertElement(root, introspectedTable);
        this.addInsertSelectiveElement(root, introspectedTable);
        this.addInsertMultipleElement(root, introspectedTable);
        // All update forms match rows by key columns, so keyless tables get none of them.
        if (introspectedTable.hasPrimaryKeyColumns()) {
            this.addUpdateElement(root, introspectedTable);
            this.addUpdateSelectiveElement(root, introspectedTable);
            this.addUpdateMultipleElement(root, introspectedTable);
        }
        // Both delete forms filter on key columns, so they are likewise limited to keyed tables.
        if (introspectedTable.hasPrimaryKeyColumns()) {
            this.addDeleteElement(root, introspectedTable);
            this.addDeleteAllElement(root, introspectedTable);
        }
        // The four read statements need no key and are emitted for every table.
        this.addSelectAllElement(root, introspectedTable);
        this.addSelectOneElement(root, introspectedTable);
        this.addCountElement(root, introspectedTable);
        this.addSelectListElement(root, introspectedTable);

        // Returning true keeps the rebuilt document.
        return true;
    }

    /**
     * The result map is the only one kept, because the WithBLOBs variant is suppressed below, so
     * each BLOB column is appended here as an extra result element. The map then covers every
     * column that selectClause reads.
     */
    @Override
    public boolean sqlMapResultMapWithoutBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        Iterator<IntrospectedColumn> iter = introspectedTable.getBLOBColumns().iterator();
        while (iter.hasNext()) {
            IntrospectedColumn introspectedColumn = iter.next();
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            // The escaped column name keeps the mapping in step with the names used in
            // selectClause.
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            XmlElement result = new XmlElement("result");
            result.addAttribute(new Attribute("column", column));
            result.addAttribute(new Attribute("jdbcType", type));
            result.addAttribute(new Attribute("property", property));
            // Each BLOB column becomes a result element with its column, JDBC type and Java
            // property, the same three attributes as the generator's own entries.
            element.addElement(result);
        }
        return true;
    }

    @Override
    public boolean sqlMapResultMapWithBLOBsElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // Suppressed because BLOB columns are already folded into the base result map above.
        return false;
    }

    @Override
    public boolean sqlMapBaseColumnListElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock column list fragment is dropped; selectClause takes its place.
        return false;
    }

    @Override
    public boolean sqlMapBlobColumnListElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The BLOB column list fragment is dropped for the same reason.
        return false;
    }

    @Override
    public boolean sqlMapInsertElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock insert is dropped; addInsertElement emits one with id insert.
        return false;
    }

    @Override
    public boolean sqlMapInsertSelectiveElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock selective insert is dropped; addInsertSelectiveElement emits insertSelective.
        return false;
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeySelectiveElementGenerated(XmlElement element,
                                                                     IntrospectedTable introspectedTable) {
        // The stock selective update is dropped; addUpdateSelectiveElement emits updateSelective.
        return false;
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeyWithBLOBsElementGenerated(XmlElement element,
                                                                     IntrospectedTable introspectedTable) {
        // The stock update with BLOBs is dropped; addUpdateElement sets BLOB columns itself.
        return false;
    }

    @Override
    public boolean sqlMapDeleteByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock delete is dropped; addDeleteElement emits delete.
        return false;
    }

    @Override
    public boolean sqlMapUpdateByPrimaryKeyWithoutBLOBsElementGenerated(XmlElement element,
                                                                        IntrospectedTable introspectedTable) {
        // The stock update without BLOBs is dropped as well.
        return false;
    }

    @Override
    public boolean sqlMapSelectByPrimaryKeyElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock select by key is dropped; addGetByIdElement emits getById.
        return false;
    }

    @Override
    public boolean sqlMapSelectAllElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // The stock select-all is dropped; addSelectAllElement emits selectAll.
        return false;
    }

    /**
     * Returns the runtime table name, wrapped in the context's delimiters only when keyword
     * delimiting is on and the name is an SQL reserved word. For a table named order with backtick
     * delimiters the result is `order`, while a table named user_info is returned unchanged. Every
     * statement below takes its table name from here.
     */
    private static String getEscapedTableName(IntrospectedTable introspectedTable) {
        Context context = introspectedTable.getContext();
        String tableName = introspectedTable.getFullyQualifiedTableNameAtRuntime();
        StringBuilder buf = new StringBuilder(tableName);
        if (context.autoDelimitKeywords() && SqlReservedWords.containsWord(tableName)) {
            buf.insert(0, context.getBeginningDelimiter());
            // The beginning delimiter is inserted at index 0 and the ending one appended, so both
            // sides are wrapped only when the condition holds.
            buf.append(introspectedTable.getContext().getEndingDelimiter());
        }
        return buf.toString();
    }

    /**
     * Builds the selectClause sql fragment, which lists every column in table order. For columns
     * id, name and a BLOB column body it yields select id, name, body on separate lines, followed
     * by from and the escaped table name.
     */
    private void addSelectClauseElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("sql");
        answer.addAttribute(new Attribute("id", "selectClause"));
        List<String> columns = new ArrayList<String>();

        // getAllColumns includes key, base and BLOB columns, matching the result map that
        // sqlMapResultMapWithoutBLOBsElementGenerated extends.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            columns.add(MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn));
        }
        // The comma-plus-newline-and-tabs delimiter only shapes the XML layout; the SQL sees plain
        // commas.
        answer.addElement(new TextElement("select " + StringUtils.collectionToDelimitedString(columns, ",\n\t\t")));
        answer.addElement(new TextElement("from " + getEscapedTableName(introspectedTable)));

        parentElement.addElement(answer);
    }

    /**
     * Builds the whereClause fragment used by selectOne, count and selectList. It adds one
     * condition per column, and each condition applies only when the parameter's property is set.
     * MyBatis's where element drops the leading and of the first surviving condition and emits
     * nothing when none survive.
     */
    private void addWhereClauseElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("sql");
        answer.addAttribute(new Attribute("id", "whereClause"));

        answer.addElement(new TextElement("<where>"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // String columns also skip the empty string, so name = "" adds no filter, while a
            // non-string such as age = 0 still filters because only null is skipped for it.
            if (introspectedColumn.isStringColumn()) {
                answer.addElement(new TextElement("\t<if test=\"null != "
                        + property + " and '' != " + property + "\">"));
            } else {
                answer.addElement(new TextElement("\t<if test=\"null != "
                        + property + "\">"));
            }
            // Each condition starts with and; the enclosing where element strips it from the first
            // one, so name and age set together give where name = ? and age = ?.
            answer.addElement(new TextElement("\t\t" + "and " + column
                    + " = #{" + property + ",jdbcType=" + type + "}"));
            answer.addElement(new TextElement("\t</if>"));
        }
        answer.addElement(new TextElement("</where>"));

        parentElement.addElement(answer);
    }

    /**
     * Builds getById, which selects one row by key using the shared select fragment and result
     * map.
     */
    private void addGetByIdElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("select");
        answer.addAttribute(new Attribute("id", "getById"));
        // 单主键
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            // With one key column the parameter is that column's Java type, such as
            // java.lang.Long, because no key class exists for a single key.
            answer.addAttribute(new Attribute("parameterType",
                    (introspectedTable.getPrimaryKeyColumns().get(0)).getFullyQualifiedJavaType().getFullyQualifiedName()));
            // 复合主键
        } else {
            // With several key columns the parameter is the generated key class, whose properties
            // the where lines below read by name.
            answer.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyType()));
        }
        answer.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));
        answer.addElement(new TextElement("<include refid=\"selectClause\"/>"));

        // 单主键
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);
            // The placeholder is named id whatever the key property is called; with a single
            // simple parameter MyBatis binds the value regardless of that name.
            answer.addElement(new TextElement("where " + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn) + " = #{id,jdbcType="
                    + primaryKeyColumn.getJdbcTypeName() + "}"));
            // 复合主键
        } else {

            // 是否存在where元素
            boolean hasWhereElement = false;
            // The first key column opens with where and each later one with and, so key (a, b)
            // yields where a = #{a} and b = #{b}.
            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

                String property = introspectedColumn.getJavaProperty();
                String type = introspectedColumn.getJdbcTypeName();
                String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

                // 设置where元素
                if (!hasWhereElement) {
                    answer.addElement(new TextElement("where "
                            + column + " = #{" + property + ",jdbcType=" + type + "}"));
                    hasWhereElement = true;
                } else {
                    answer.addElement(new TextElement("and "
                            + column + " = #{" + property + ",jdbcType=" + type + "}"));
                }
            }
        }
        parentElement.addElement(answer);
    }

    /**
     * Builds insert, which writes every column, including those whose property is null, which are
     * bound as NULL with their declared JDBC type.
     */
    private void addInsertElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("insert");
        answer.addAttribute(new Attribute("id", "insert"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        List<String> columns = new ArrayList<String>();
        List<String> values = new ArrayList<String>();

        // The column and value lists are filled in the same order, so position n of each refers to
        // the same column.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            columns.add(column);
            values.add("#{" + property + ",jdbcType=" + type + "}");
        }

        // Produces insert into t (c1, c2) values (#{p1,jdbcType=…}, #{p2,jdbcType=…}); the tab
        // delimiters only affect layout.
        answer.addElement(new TextElement("insert into " + getEscapedTableName(introspectedTable)
                + " (" + StringUtils.collectionToDelimitedString(columns, ",\n\t\t\t\t\t") + ")\n\t"
                + "values (" + StringUtils.collectionToDelimitedString(values, ",\n\t\t\t") + ")"));

        parentElement.addElement(answer);
    }

    /**
     * Builds insertSelective, which writes only the columns whose property is not null, leaving
     * the rest to database defaults.
     */
    private void addInsertSelectiveElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("insert");
        answer.addAttribute(new Attribute("id", "insertSelective"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        answer.addElement(new TextElement("insert into " + getEscapedTableName(introspectedTable)));
        // The trim element wraps the column list in parentheses and removes the trailing comma
        // left by the last included column.
        answer.addElement(new TextElement("<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"));

        // Both loops walk getAllColumns in the same order with the same null test, so the included
        // columns and values always pair up. With only name and age set the result is insert into
        // t (name, age) values (#{name}, #{age}).
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            answer.addElement(new TextElement("\t<if test=\"null != " + property + "\">"));
            answer.addElement(new TextElement("\t\t" + column + ","));
            answer.addElement(new TextElement("\t</if>"));
        }

        answer.addElement(new TextElement("</trim>"));
        // The second trim builds values ( … ) and likewise drops the final comma.
        answer.addElement(new TextElement("<trim prefix=\"values (\" suffix=\")\" suffixOverrides=\",\">"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();

            answer.addElement(new TextElement("\t<if test=\"null != " + property + "\">"));
            answer.addElement(new TextElement("\t\t#{" + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t</if>"));
        }

        answer.addElement(new TextElement("</trim>"));

        parentElement.addElement(answer);
    }

    /**
     * Builds insertMultiple, which takes a Collection and emits one selective insert per element,
     * joined by semicolons. The database driver must therefore accept several statements in one
     * call.
     */
    private void addInsertMultipleElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("insert");
        answer.addAttribute(new Attribute("id", "insertMultiple"));
        answer.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        // Each element is bound as item, so every property test and placeholder below is prefixed
        // with item.
        answer.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));
        answer.addElement(new TextElement("\tinsert into " + getEscapedTableName(introspectedTable)));

        answer.addElement(new TextElement("\t<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // Columns are chosen per element, so two items with different null fields produce two
            // inserts with different column lists.
            answer.addElement(new TextElement("\t\t<if test=\"null != item." + property + "\">"));
            answer.addElement(new TextElement("\t\t\t" + column + ","));
            answer.addElement(new TextElement("\t\t</if>"));
        }

        answer.addElement(new TextElement("\t</trim>"));
        answer.addElement(new TextElement("\t<trim prefix=\"values (\" suffix=\")\" suffixOverrides=\",\">"));

        // This loop repeats the column loop's order and tests so that each element's values line
        // up with its columns.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getAllColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();

            answer.addElement(new TextElement("\t\t<if test=\"null != item." + property + "\">"));
            answer.addElement(new TextElement("\t\t\t#{item." + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t\t</if>"));
        }
        answer.addElement(new TextElement("\t</trim>"));
        // The foreach is closed last, after both trims, so every element's statement is complete
        // before the separator.
        answer.addElement(new TextElement("</foreach>"));
        parentElement.addElement(answer);
    }

    /**
     * Builds update, which overwrites every non-key column of the row matched by the key, so a
     * null property sets its column to NULL.
     */
    private void addUpdateElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("update");
        answer.addAttribute(new Attribute("id", "update"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        answer.addElement(new TextElement("update " + getEscapedTableName(introspectedTable)));

        List<String> values = new ArrayList<String>();

        // getBaseColumns leaves out key and BLOB columns, so key columns stay in the where clause
        // only, and BLOB columns are added by the next loop.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            values.add(column + " = #{" + property + ",jdbcType=" + type + "}");
        }

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            values.add(column + " = #{" + property + ",jdbcType=" + type + "}");
        }

        // For columns name and age this renders set name = #{name,…}, age = #{age,…} in one
        // statement.
        answer.addElement(new TextElement("set " + StringUtils.collectionToDelimitedString(values, ",\n\t\t")));

        // 是否存在where元素
        boolean hasWhereElement = false;
        // The key columns form the where clause: the first uses where and each later one and, e.g.
        // where a = #{a} and b = #{b}.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // 设置where元素
            if (!hasWhereElement) {
                answer.addElement(new TextElement("where "
                        + column + " = #{" + property + ",jdbcType=" + type + "}"));
                hasWhereElement = true;
            } else {
                answer.addElement(new TextElement("and "
                        + column + " = #{" + property + ",jdbcType=" + type + "}"));
            }
        }
        parentElement.addElement(answer);
    }

    /**
     * Builds updateSelective, which changes only columns whose property is not null and matches
     * the row by key.
     */
    private void addUpdateSelectiveElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("update");
        answer.addAttribute(new Attribute("id", "updateSelective"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));

        answer.addElement(new TextElement("update " + getEscapedTableName(introspectedTable)));
        // MyBatis's set element removes the trailing comma left by the last included assignment.
        answer.addElement(new TextElement("<set>"));

        // Only the null check is used here, so an empty string is still written, unlike the
        // filters in whereClause.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            answer.addElement(new TextElement("\t<if test=\"null != " + property + "\">"));
            answer.addElement(new TextElement("\t\t" + column + " = #{" + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t</if>"));
        }

        // BLOB columns get the same conditional assignment after the base columns.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            answer.addElement(new TextElement("\t<if test=\"null != " + property + "\">"));
            answer.addElement(new TextElement("\t\t" + column + " = #{" + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t</if>"));
        }

        answer.addElement(new TextElement("</set>"));

        // 是否存在where元素
        boolean hasWhereElement = false;
        // The where clause is built as in addUpdateElement and is never conditional, so every key
        // property must be set for the intended row to match.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // 设置where元素
            if (!hasWhereElement) {
                answer.addElement(new TextElement("where "
                        + column + " = #{" + property + ",jdbcType=" + type + "}"));
                hasWhereElement = true;
            } else {
                answer.addElement(new TextElement("and "
                        + column + " = #{" + property + ",jdbcType=" + type + "}"));
            }
        }

        parentElement.addElement(answer);
    }

    /**
     * Builds updateMultiple, which runs one selective update per element of the Collection
     * parameter, joined by semicolons, so the driver must accept several statements in one call.
     */
    private void addUpdateMultipleElement(XmlElement parentElement, IntrospectedTable introspectedTable) {

        XmlElement answer = new XmlElement("update");
        answer.addAttribute(new Attribute("id", "updateMultiple"));
        answer.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        // Elements are bound as item; each assignment and key condition reads item.property.
        answer.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));
        answer.addElement(new TextElement("\tupdate " + getEscapedTableName(introspectedTable)));
        answer.addElement(new TextElement("\t<set>"));

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBaseColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            String type = introspectedColumn.getJdbcTypeName();

            // The null test is evaluated per element, so each update sets only the fields that
            // element carries.
            answer.addElement(new TextElement("\t\t<if test=\"null != item." + property + "\">"));
            answer.addElement(new TextElement("\t\t\t" + column + " = #{item." + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t\t</if>"));
        }

        for (IntrospectedColumn introspectedColumn : introspectedTable.getBLOBColumns()) {
            String property = introspectedColumn.getJavaProperty();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);
            String type = introspectedColumn.getJdbcTypeName();

            answer.addElement(new TextElement("\t\t<if test=\"null != item." + property + "\">"));
            answer.addElement(new TextElement("\t\t\t" + column + " = #{item." + property + ",jdbcType=" + type + "},"));
            answer.addElement(new TextElement("\t\t</if>"));
        }

        answer.addElement(new TextElement("\t</set>"));

        // 是否存在where元素
        boolean hasWhereElement = false;
        // Key conditions are indented one level deeper so they sit inside the foreach in the XML,
        // and they read the key from the current item.
        for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

            String property = introspectedColumn.getJavaProperty();
            String type = introspectedColumn.getJdbcTypeName();
            String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

            // 设置where元素
            if (!hasWhereElement) {
                answer.addElement(new TextElement("\t"
                        + "where " + column + " = #{item." + property + ",jdbcType=" + type + "}"));
                hasWhereElement = true;
            } else {
                answer.addElement(new TextElement("\t"
                        + "and " + column + " = #{item." + property + ",jdbcType=" + type + "}"));
            }
        }
        // The foreach is closed after the where lines so each element's full update is repeated.
        answer.addElement(new TextElement("</foreach>"));

        parentElement.addElement(answer);
    }

    /**
     * Builds delete, which removes one row by key, with the parameter type chosen as in getById.
     */
    private void addDeleteElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("delete");
        answer.addAttribute(new Attribute("id", "delete"));

        // 单主键
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            // A single key takes the column's own Java type, since no key class is generated in
            // that case.
            answer.addAttribute(new Attribute("parameterType",
                    (introspectedTable.getPrimaryKeyColumns().get(0)).getFullyQualifiedJavaType().getFullyQualifiedName()));
            // 复合主键
        } else {
            // A composite key takes the generated key class.
            answer.addAttribute(new Attribute("parameterType", introspectedTable.getPrimaryKeyType()));
        }
        answer.addElement(new TextElement( "delete"));
        answer.addElement(new TextElement( "from " + getEscapedTableName(introspectedTable)));
        // 单主键
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {
            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);
            // As in getById, the placeholder is named id for a single key, and the lone simple
            // parameter is bound whatever that name is.
            answer.addElement(new TextElement("where " + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn) + " = #{id,jdbcType="
                    + primaryKeyColumn.getJdbcTypeName() + "}"));
            // 复合主键
        } else {

            // 是否存在where元素
            boolean hasWhereElement = false;
            // Composite keys yield where a = #{a} and b = #{b}, read from the key class
            // properties.
            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

                String property = introspectedColumn.getJavaProperty();
                String type = introspectedColumn.getJdbcTypeName();
                String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

                // 设置where元素
                if (!hasWhereElement) {
                    answer.addElement(new TextElement("where "
                            + column + " = #{" + property + ",jdbcType=" + type + "}"));
                    hasWhereElement = true;
                } else {
                    answer.addElement(new TextElement("and "
                            + column + " = #{" + property + ",jdbcType=" + type + "}"));
                }
            }
        }
        parentElement.addElement(answer);
    }

    /**
     * Builds deleteAll, which deletes rows for every key in the Collection parameter. A single key
     * produces one statement with an in list, while a composite key produces one statement per
     * element.
     */
    private void addDeleteAllElement(XmlElement parentElement, IntrospectedTable introspectedTable) {

        XmlElement answer = new XmlElement("delete");
        answer.addAttribute(new Attribute("id", "deleteAll"));
        answer.addAttribute(new Attribute("parameterType", Collection.class.getName()));

        // 单主键
        if (introspectedTable.getPrimaryKeyColumns().size() == 1) {

            IntrospectedColumn primaryKeyColumn = introspectedTable.getPrimaryKeyColumns().get(0);
            // The in keyword is followed by the foreach below, which supplies the parenthesized
            // list.
            answer.addElement(new TextElement("delete from " + getEscapedTableName(introspectedTable) + " where "
                    + MyBatis3FormattingUtilities.getEscapedColumnName(primaryKeyColumn) + " in"));
            // The open, separator and close attributes turn keys 1, 2 and 3 into (1,2,3), so each
            // item is a bare key value.
            answer.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">"));
            // Here item is the key value itself, not a record, so no property is read from it.
            answer.addElement(new TextElement("\t#{item,jdbcType=" + primaryKeyColumn.getJdbcTypeName() + "}"));
            // 复合主键
        } else {

            // Composite keys cannot use a single-column in list, so each element becomes its own
            // delete, joined by semicolons, which the driver must accept as several statements.
            answer.addElement(new TextElement("<foreach collection=\"collection\" index=\"index\" item=\"item\" separator=\";\">"));
            answer.addElement(new TextElement("\tdelete from " + getEscapedTableName(introspectedTable)));

            // 是否存在where元素
            boolean hasWhereElement = false;
            for (IntrospectedColumn introspectedColumn : introspectedTable.getPrimaryKeyColumns()) {

                String property = introspectedColumn.getJavaProperty();
                String type = introspectedColumn.getJdbcTypeName();
                String column = MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn);

                // 设置where元素
                if (!hasWhereElement) {
                    // Here each item is a key-class instance, and its properties supply the where
                    // and and conditions.
                    answer.addElement(new TextElement("\t"
                            + "where " + column + " = #{item." + property + ",jdbcType=" + type + "}"));
                    hasWhereElement = true;
                } else {
                    answer.addElement(new TextElement("\t"
                            + "and " + column + " = #{item." + property + ",jdbcType=" + type + "}"));
                }
            }
        }
        // This closing tag comes after both branches and closes whichever foreach the branch
        // opened.
        answer.addElement(new TextElement("</foreach>"));

        parentElement.addElement(answer);

    }

    /**
     * Builds selectAll, which takes no parameter and reads every row through the shared fragment
     * and result map.
     */
    private void addSelectAllElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("select");
        answer.addAttribute(new Attribute("id", "selectAll"));
        answer.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));
        answer.addElement(new TextElement("<include refid=\"selectClause\"/>"));

        parentElement.addElement(answer);
    }

    /**
     * Builds selectOne, which filters by the record's non-empty properties and returns at most one
     * row.
     */
    private void addSelectOneElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("select");
        answer.addAttribute(new Attribute("id", "selectOne"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));
        answer.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));
        answer.addElement(new TextElement("<include refid=\"selectClause\"/>"));
        answer.addElement(new TextElement("<include refid=\"whereClause\"/>"));
        // The limit 1 suffix ends the query after the whereClause fragment, which leaves no clause
        // at all when every property is null. The syntax needs a database that accepts limit.
        answer.addElement(new TextElement("limit 1"));

        parentElement.addElement(answer);
    }

    /**
     * Builds count, which applies the same record-based filter as selectOne and returns the number
     * of matching rows as an Integer.
     */
    private void addCountElement(XmlElement parentElement, IntrospectedTable introspectedTable) {
        XmlElement answer = new XmlElement("select");
        answer.addAttribute(new Attribute("id", "count"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));
        answer.addAttribute(new Attribute("resultType", Integer.class.getName()));

        // Unlike the other selects, this one writes its own from clause instead of including
        // selectClause, since it needs only count(*).
        answer.addElement(new TextElement("select count(*) from " + getEscapedTableName(introspectedTable)));
        answer.addElement(new TextElement("<include refid=\"whereClause\"/>"));

        parentElement.addElement(answer);
    }

    /**
     * Builds selectList, which shares selectOne's filter but has no limit, so it returns every
     * matching row; a record with all properties null returns the whole table.
     */
    private void addSelectListElement(XmlElement parentElement, IntrospectedTable introspectedTable) {

        XmlElement answer = new XmlElement("select");
        answer.addAttribute(new Attribute("id", "selectList"));
        answer.addAttribute(new Attribute("parameterType", introspectedTable.getBaseRecordType()));
        answer.addAttribute(new Attribute("resultMap", introspectedTable.getBaseResultMapId()));
        answer.addElement(new TextElement("<include refid=\"selectClause\"/>"));
        answer.addElement(new TextElement("<include refid=\"whereClause\"/>"));

        parentElement.addElement(answer);
    }
}
