/*
 * Regenerates the entity classes, mapper interfaces and mapper XML for the user, user_role and
 * login_log tables through a preconfigured AutoGenerator builder.
 */
package com.cyvonix.example;

import com.cyvonix.mapper.AutoGenerator;

/**
 * <p>
 * 生成示例表的实体类、映射接口和映射文件; run it from example/, where AutoGenerator writes under
 * src/main/java and src/main/resources.
 */
public final class ExampleGenerator {

    /**
     * Returns the builder without building it, so GeneratorTest can set an output catalog before
     * build.
     */
    static AutoGenerator.AutoGeneratorBuilder generator() {
        return AutoGenerator.builder()
                .jdbcUrl("jdbc:mysql://localhost:3306/cyvonix?nullCatalogMeansCurrent=true")
                .jdbcUsername("cyvonix")
                .jdbcPassword("cyvonix")
                .entityPackage("com.cyvonix.example.entity")
                .mapperPackage("com.cyvonix.example.mapper");
    }

    public static void main(String[] args) {
        // Each named table produces an entity, a mapper interface and a mapper XML, as
        // GeneratorTest checks.
        generator().build().execute("user", "user_role", "login_log");
    }

}
