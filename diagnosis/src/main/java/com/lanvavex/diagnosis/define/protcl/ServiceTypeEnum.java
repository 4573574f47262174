/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lanvavex.diagnosis.define.protcl;

public class ServiceTypeEnum {

}
