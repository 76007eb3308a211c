/*
 * Stand-in for the host app's serializer field kinds.
 */
package ctrip.business.handle.annotation;

public enum SerializeType {
    Default, Dynamic
}
