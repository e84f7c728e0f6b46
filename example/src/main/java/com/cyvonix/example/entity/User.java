/*
 * Row of user with Lombok accessors; id is the key that UserMapper uses, typed Long.
 */
package com.cyvonix.example.entity;

import java.time.LocalDateTime;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User {
    /**
     * 
     */
    private Long id;

    /**
     * 
     */
    private String name;

    /**
     * 
     */
    private Integer age;

    /**
     * 
     */
    private LocalDateTime createdAt;

    /**
     * 
     */
    private String profile;
}
