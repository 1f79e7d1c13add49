/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.evravio.services;

public abstract class MediaServiceBase {
}
