/*
 * Abstract parser base adding nothing to Parser; subclasses implement parse.
 */
package com.zendevan.request.model;

public abstract class JsonParserBase<T> implements ResponseParsers.Parser<T> {
}
