/*
 * Row of user_role: the key columns are inherited, plus grantedBy.
 */
package com.cyvonix.example.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserRole extends UserRoleKey {
    /**
     * 
     */
    private String grantedBy;
}
