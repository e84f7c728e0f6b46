package com.cyvonix.mapper;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.internal.rules.FlatModelRules;

/**
 * <p>
 * 扁平模型规则: a key class only for a key of two or more columns, which the record then extends.
 */
public class LombokRules extends FlatModelRules {

    public LombokRules(IntrospectedTable introspectedTable) {
        super(introspectedTable);
    }

    @Override
    public boolean generatePrimaryKeyClass() {
        // One key column stays on the record; two or more get a key class, like UserRoleKey.
        return introspectedTable.getPrimaryKeyColumns().size() > 1;
    }

}
