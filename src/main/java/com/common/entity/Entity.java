/*
 * Empty class with no fields or methods of its own.
 */
package com.common.entity;

public class Entity {

}
