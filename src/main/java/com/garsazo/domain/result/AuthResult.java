/*
 * Result subtype for authentication replies; it adds no fields of its own.
 */
package com.garsazo.domain.result;

public class AuthResult extends Result {
}
