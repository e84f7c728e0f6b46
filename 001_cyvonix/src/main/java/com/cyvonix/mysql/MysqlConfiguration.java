/*
 * Builds the MySQL data-access setup from the bound MysqlProperties: a Hikari connection pool, a
 * MyBatis SqlSessionFactory that uses that pool, and a JDBC transaction manager over the same
 * pool. Spring passes the pool and the paging interceptor into the factory method, so the factory
 * and the transaction manager share one pool instance. Mapper XML patterns are resolved while the
 * factory bean is built, after the properties field has been injected.
 */
package com.cyvonix.mysql;

import com.github.pagehelper.PageInterceptor;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.util.StringUtils;

@Configuration
@EnableTransactionManagement
@EnableConfigurationProperties(MysqlProperties.class)
public class MysqlConfiguration {
    private static final Logger log = LoggerFactory.getLogger(MysqlConfiguration.class);
    private static final String driverClassName = "com.mysql.cj.jdbc.Driver";
    /**
     * One static resolver expands classpath and Ant-style wildcard patterns for every mapper
     * location.
     */
    private static final ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

    @Resource
    private MysqlProperties mysqlProperties;

    /**
     * 解析配置文件的mapperLocations
     */
    private org.springframework.core.io.Resource[] resolveMapperLocations() {
        // A null or blank setting gives an empty array, so the factory loads no mapper XML instead
        // of failing.
        if (!StringUtils.hasText(mysqlProperties.getMapperLocations()))
            return new org.springframework.core.io.Resource[0];

        String[] locations = mysqlProperties.getMapperLocations().split(",");
        List<org.springframework.core.io.Resource> resources = new ArrayList<>();
        for (String location : locations) {
            if (StringUtils.hasText(location)) {
                try {
                    Collections.addAll(resources, resolver.getResources(location.trim()));
                } catch (IOException ex) {
                    // A pattern that cannot be resolved is logged and skipped, so the remaining
                    // locations still load.
                    log.warn(ex.getMessage(), ex.getCause());
                }
            }
        }
        return resources.toArray(new org.springframework.core.io.Resource[0]);
    }

    /**
     * The pool is closed when the Spring context shuts down.
     */
    @Bean(destroyMethod = "close")
    public HikariDataSource hikariDataSource() {
        HikariConfig config = new HikariConfig();
        config.setDriverClassName(driverClassName);
        config.setJdbcUrl(mysqlProperties.getJdbcUrl());
        config.setUsername(mysqlProperties.getUsername());
        config.setPassword(mysqlProperties.getPassword());
        config.setMaximumPoolSize(mysqlProperties.getMaxPoolSize());
        // Hikari reads max lifetime in milliseconds.
        config.setMaxLifetime(mysqlProperties.getMaxLifetime());
        return new HikariDataSource(config);
    }

    /**
     * 分页插件
     */

    @Bean
    public PageInterceptor pageInterceptor() {
        PageInterceptor pageInterceptor = new PageInterceptor();
        Properties properties = new Properties();
        // PageHelper treats the RowBounds offset as a page number.
        properties.setProperty("offsetAsPageNum", "true");
        // RowBounds paging also runs a count query for the total.
        properties.setProperty("rowBoundsWithCount", "true");
        // Page numbers outside the range are not clamped, so they return an empty page.
        properties.setProperty("reasonable", "false");
        pageInterceptor.setProperties(properties);
        return pageInterceptor;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory(HikariDataSource hikariDataSource, PageInterceptor pageInterceptor) {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(hikariDataSource);
        try {
            sqlSessionFactoryBean.setMapperLocations(resolveMapperLocations());
            sqlSessionFactoryBean.setTypeAliasesPackage(mysqlProperties.getTypeAliasesPackage());
            sqlSessionFactoryBean.setPlugins(new Interceptor[]{pageInterceptor});
            // Any exception while building the factory, such as bad mapper XML, is rethrown
            // unchecked and stops context startup.
            return sqlSessionFactoryBean.getObject();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Bean
    public PlatformTransactionManager transactionManager(HikariDataSource hikariDataSource) {
        // This uses the same pool as the SqlSessionFactory, so transactional methods and MyBatis
        // calls share one connection.
        return new DataSourceTransactionManager(hikariDataSource);
    }
}
