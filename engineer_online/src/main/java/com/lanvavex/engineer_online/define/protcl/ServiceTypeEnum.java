/*
 * Empty class with no members; despite its name it is not an enum and defines no constants.
 */
package com.lanvavex.engineer_online.define.protcl;

public class ServiceTypeEnum {
}
