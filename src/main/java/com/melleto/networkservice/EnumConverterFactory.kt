/*
 * Lets Retrofit turn enum arguments used as strings, such as paths, queries and headers, into the
 * value of each constant's @SerializedName annotation, matching how Gson names them in JSON.
 */
package com.melleto.networkservice

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

internal class EnumConverterFactory : Converter.Factory() {

    private val tag = EnumConverterFactory::class.java.simpleName

    private fun <E : Enum<*>> getSerializedNameValue(
        enumValue: E
    ): String? {
        return try {
            // Each enum constant is a public static field named after the constant, so getField
            // finds it by its name.
            val field = enumValue.javaClass.getField(enumValue.name)
            field.getAnnotation(SerializedName::class.java)?.value
        } catch (e: NoSuchFieldException) {
            Log.e(
                tag,
                "Error while getting SerializedNameValue",
                e
            )
            null
        }
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? =
        if (type is Class<*> && type.isEnum)
            Converter<Any, String> { value ->
                getSerializedNameValue(
                    value as Enum<*>
                )
            }
        else
            null
}
