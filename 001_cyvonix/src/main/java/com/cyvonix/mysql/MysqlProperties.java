/*
 * Holds the database and MyBatis settings that Spring Boot binds from the mysql.* properties, one
 * field per key through the plain getters and setters. Relaxed binding maps kebab-case keys onto
 * these fields, so mysql.mapper-locations fills mapperLocations, as MapperLocationsTest relies on.
 * Every field stays null or zero until its property is set.
 */
package com.cyvonix.mysql;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 数据源与MyBatis配置, bound from the mysql.* properties.
 */
@ConfigurationProperties(prefix = "mysql")
public class MysqlProperties {

    /**
     * Bound from mysql.jdbc-url; with username and password below it forms the connection
     * settings.
     */
    private String jdbcUrl;
    private String username;
    private String password;
    /**
     * An int, so an unset mysql.max-pool-size leaves 0 rather than null.
     */
    private int maxPoolSize;
    /**
     * Milliseconds.
     */
    private long maxLifetime;
    /**
     * Comma-separated resource patterns.
     */
    private String mapperLocations;
    /**
     * Package named by mysql.type-aliases-package; null when the property is absent.
     */
    private String typeAliasesPackage;

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public long getMaxLifetime() {
        return maxLifetime;
    }

    public void setMaxLifetime(long maxLifetime) {
        this.maxLifetime = maxLifetime;
    }

    public String getMapperLocations() {
        return mapperLocations;
    }

    public void setMapperLocations(String mapperLocations) {
        this.mapperLocations = mapperLocations;
    }

    public String getTypeAliasesPackage() {
        return typeAliasesPackage;
    }

    public void setTypeAliasesPackage(String typeAliasesPackage) {
        this.typeAliasesPackage = typeAliasesPackage;
    }
}
