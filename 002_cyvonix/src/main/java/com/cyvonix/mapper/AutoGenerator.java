/*
 * Generates MyBatis entity classes, mapper interfaces and mapper XML files from MySQL tables over
 * JDBC. Connection settings and target packages are given through the Lombok builder; the package
 * and catalog settings can then be changed with the chained setters before `execute` is called.
 * For each table name, `execute` builds a complete generator configuration from scratch and runs
 * the generator on it. Java files are written under src/main/java and XML files under
 * src/main/resources.
 */
package com.cyvonix.mapper;

import lombok.Builder;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.CommentGeneratorConfiguration;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.JavaTypeResolverConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;
import org.mybatis.generator.plugins.UnmergeableXmlMappersPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 基于JDBC的MyBatis映射文件和实体类生成器.
 */
public final class AutoGenerator {

    private static final Logger log = LoggerFactory.getLogger(AutoGenerator.class);

    /**
     * The JDBC settings are set only by the builder constructor, so they cannot change between
     * `execute` calls.
     */
    private String jdbcUrl;
    private String jdbcUsername;
    private String jdbcPassword;
    private String entityPackage;
    private String mapperPackage;
    private String outputCatalog;

    /**
     * The package and catalog setters return this, so they can be chained between `build()` and
     * `execute`.
     */
    public AutoGenerator entityPackage(String entityPackage) {
        this.entityPackage = entityPackage;
        return this;
    }

    public AutoGenerator mapperPackage(String mapperPackage) {
        this.mapperPackage = mapperPackage;
        return this;
    }

    public AutoGenerator outputCatalog(String outputCatalog) {
        this.outputCatalog = outputCatalog;
        return this;
    }

    /**
     * Each table gets its own Configuration and generator run, so a failing table does not stop
     * the rest. An empty argument list generates nothing and just returns this.
     */
    public AutoGenerator execute(String... tableNames) {
        for (String tableName : tableNames) {
            Configuration configuration = new Configuration();

            // FLAT produces one model class per table holding all of its columns.
            Context context = new Context(ModelType.FLAT);
            context.setTargetRuntime("MyBatis3");
            context.setId("mysql");

            context.addProperty("javaFileEncoding", "UTF-8");
            // Column names that are SQL keywords are wrapped in MySQL backticks in the generated
            // SQL.
            context.addProperty("autoDelimitKeywords", "true");
            context.addProperty("beginningDelimiter", "`");
            context.addProperty("endingDelimiter", "`");

            configuration.addContext(context);

            PluginConfiguration pluginConfiguration = new PluginConfiguration();
            // The plugin is given by class name and created by the generator, so the class must be
            // on the classpath.
            pluginConfiguration.setConfigurationType(LombokPlugin.class.getName());
            context.addPluginConfiguration(pluginConfiguration);
            // The mapper XML is overwritten like the Java files, not merged into the old file.
            PluginConfiguration unmergeableConfiguration = new PluginConfiguration();
            unmergeableConfiguration.setConfigurationType(UnmergeableXmlMappersPlugin.class.getName());
            context.addPluginConfiguration(unmergeableConfiguration);

            CommentGeneratorConfiguration commentGeneratorConfiguration = new CommentGeneratorConfiguration();
            // No generator comments are written into the output files.
            commentGeneratorConfiguration.addProperty("suppressAllComments", "true");
            context.setCommentGeneratorConfiguration(commentGeneratorConfiguration);

            JavaTypeResolverConfiguration javaTypeResolverConfiguration = new JavaTypeResolverConfiguration();
            // Date and time columns map to java.time types, and DECIMAL/NUMERIC columns always map
            // to BigDecimal.
            javaTypeResolverConfiguration.addProperty("useJSR310Types", "true");
            javaTypeResolverConfiguration.addProperty("forceBigDecimals", "true");
            context.setJavaTypeResolverConfiguration(javaTypeResolverConfiguration);

            JavaModelGeneratorConfiguration javaModelGeneratorConfiguration = new JavaModelGeneratorConfiguration();
            javaModelGeneratorConfiguration.setTargetProject("src/main/java");
            // With entityPackage "com.a.entity" and outputCatalog "sys", models go to
            // com.a.entity.sys; a null or blank catalog uses entityPackage as is.
            if (StringUtils.hasText(outputCatalog)) {
                javaModelGeneratorConfiguration.setTargetPackage(entityPackage + "." + outputCatalog);
            } else {
                javaModelGeneratorConfiguration.setTargetPackage(entityPackage);
            }
            context.setJavaModelGeneratorConfiguration(javaModelGeneratorConfiguration);

            JavaClientGeneratorConfiguration javaClientGeneratorConfiguration = new JavaClientGeneratorConfiguration();
            javaClientGeneratorConfiguration.setTargetProject("src/main/java");
            if (StringUtils.hasText(outputCatalog)) {
                javaClientGeneratorConfiguration.setTargetPackage(mapperPackage + "." + outputCatalog);
            } else {
                javaClientGeneratorConfiguration.setTargetPackage(mapperPackage);
            }
            // XMLMAPPER produces a mapper interface whose SQL lives in the separate XML file
            // configured below.
            javaClientGeneratorConfiguration.setConfigurationType("XMLMAPPER");
            context.setJavaClientGeneratorConfiguration(javaClientGeneratorConfiguration);

            SqlMapGeneratorConfiguration sqlMapGeneratorConfiguration = new SqlMapGeneratorConfiguration();
            sqlMapGeneratorConfiguration.setTargetProject("src/main/resources");
            if (StringUtils.hasText(outputCatalog)) {
                // With catalog "sys", XML files go to src/main/resources/mappers/sys.
                sqlMapGeneratorConfiguration.setTargetPackage("mappers/" + outputCatalog);
            } else {
                sqlMapGeneratorConfiguration.setTargetPackage("mappers");
            }
            context.setSqlMapGeneratorConfiguration(sqlMapGeneratorConfiguration);

            JDBCConnectionConfiguration jdbcConnectionConfiguration = new JDBCConnectionConfiguration();
            // This is the MySQL Connector/J driver class, so that driver must be on the classpath
            // when this runs.
            jdbcConnectionConfiguration.setDriverClass("com.mysql.cj.jdbc.Driver");
            jdbcConnectionConfiguration.setConnectionURL(jdbcUrl);
            jdbcConnectionConfiguration.setUserId(jdbcUsername);
            jdbcConnectionConfiguration.setPassword(jdbcPassword);
            context.setJdbcConnectionConfiguration(jdbcConnectionConfiguration);

            TableConfiguration tableConfiguration = new TableConfiguration(context);
            tableConfiguration.setTableName(tableName);
            // All ByExample statements are turned off, so only the primary-key based statements
            // are generated.
            tableConfiguration.setCountByExampleStatementEnabled(false);
            tableConfiguration.setDeleteByExampleStatementEnabled(false);
            tableConfiguration.setUpdateByExampleStatementEnabled(false);
            tableConfiguration.setSelectByExampleStatementEnabled(false);
            context.addTableConfiguration(tableConfiguration);

            try {
                // The true flag lets existing Java files be overwritten instead of written under
                // new names.
                DefaultShellCallback callback = new DefaultShellCallback(true);
                // Passing null for the warnings list and for the progress callback means generator
                // warnings are not collected.
                MyBatisGenerator generator = new MyBatisGenerator(configuration, callback, null);
                generator.generate(null);
                log.info("MyBatis generate mapper success: " + tableName);
            } catch (Exception ex) {
                log.error("MyBatis generate mapper failure: ", ex);
            }
        }
        return this;
    }

    /**
     * Lombok builds a static builder on this package-private constructor, and that builder is the
     * public way to create an instance.
     */
    @Builder
    AutoGenerator(final String jdbcUrl, final String jdbcUsername, final String jdbcPassword,
                  final String entityPackage, final String mapperPackage, final String outputCatalog) {
        this.jdbcUrl = jdbcUrl;
        this.jdbcUsername = jdbcUsername;
        this.jdbcPassword = jdbcPassword;
        this.entityPackage = entityPackage;
        this.mapperPackage = mapperPackage;
        this.outputCatalog = outputCatalog;
    }

}
