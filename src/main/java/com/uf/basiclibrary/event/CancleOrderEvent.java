/*
 * Holds no fields or methods, so only its type conveys meaning.
 */
package com.uf.basiclibrary.event;

public class CancleOrderEvent {
}
