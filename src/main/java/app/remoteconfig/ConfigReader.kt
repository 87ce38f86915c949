/*
 * Base for the remote config classes, giving readers that take a value out of a JSON object or
 * fall back to the caller's current value. Subclasses call them from their JSON constructors with
 * each field's present value, so absent keys keep the defaults.
 */
package app.remoteconfig

import com.badlogic.gdx.utils.JsonValue

abstract class ConfigReader {

    /**
     * Objects, arrays and JSON null fail this check, so a key holding any of them makes the scalar
     * readers return currentValue. A scalar of another type is converted by JsonValue instead, so
     * a decimal like 3.9 read by readInt gives 3.
     */
    private fun isScalarType(valueType: JsonValue.ValueType): Boolean = valueType == JsonValue.ValueType.stringValue || valueType == JsonValue.ValueType.doubleValue || valueType == JsonValue.ValueType.longValue || valueType == JsonValue.ValueType.booleanValue

    // --- Safe Primitive readers ---

    fun readInt(jsonValue: JsonValue, key: String, currentValue: Int): Int = if (jsonValue.has(key) && isScalarType(jsonValue.get(key).type())) jsonValue.get(key).asInt() else currentValue

    fun readBoolean(jsonValue: JsonValue, key: String, currentValue: Boolean): Boolean =
        if (jsonValue.has(key) && isScalarType(jsonValue.get(key).type())) jsonValue.get(key).asBoolean() else currentValue

    fun readLong(jsonValue: JsonValue, key: String, currentValue: Long): Long =
        if (jsonValue.has(key) && isScalarType(jsonValue.get(key).type())) jsonValue.get(key).asLong() else currentValue

    fun readString(jsonValue: JsonValue, key: String, currentValue: String): String =
        if (jsonValue.has(key) && isScalarType(jsonValue.get(key).type())) jsonValue.get(key).asString() else currentValue

    // --- Safe Array readers ---

    fun readBooleanList(jsonValue: JsonValue, key: String, currentValue: List<Boolean>): List<Boolean> =
        if (jsonValue.has(key) && jsonValue.get(key).type() == JsonValue.ValueType.array) jsonValue.get(key).asBooleanArray().toList() else currentValue
}
