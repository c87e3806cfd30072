/*
 * One-method contract mapping an input string to a generated string.
 */
package com.calladex.comperlibrary.utils;

public interface FileNameGenerator {

    public String generate(String packageName);
}
