/*
 * The composite key of user_role, which UserRoleMapper uses for lookups and deletes.
 */
package com.cyvonix.example.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserRoleKey {
    /**
     * 
     */
    private Long userId;

    /**
     * 
     */
    private Long roleId;
}
