/*
 * Empty base class that other entity types, such as KeyValue2, extend.
 */
package com.common.entity;

public class BaseEntity {
}
