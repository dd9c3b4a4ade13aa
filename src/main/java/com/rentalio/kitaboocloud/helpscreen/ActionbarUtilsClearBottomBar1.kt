/*
 * Exposes bottomActionbar of a single ActionbarUtils instance as a Kotlin mutable property
 * reference. Code holding it can then read, write or inspect the property without naming
 * ActionbarUtils.
 */
package com.rentalio.kitaboocloud.helpscreen

import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the bottomActionbar property of an [ActionbarUtils] instance.
 */
internal class ActionbarUtilsClearBottomBar1(utils: ActionbarUtils) : MutablePropertyReference0(utils) {

    override fun get(): Any? {
        return (receiver as ActionbarUtils).bottomActionbar
    }

    /**
     * The value is cast to CustomKitabooActionbar, so passing a value of another type or null
     * fails the cast instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as ActionbarUtils).bottomActionbar = value as CustomKitabooActionbar
    }

    override val name: String
        get() = "bottomActionbar"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ActionbarUtils::class.java)
    }

    /**
     * Gives the getter's JVM name and descriptor, which together with getOwner identifies the
     * property.
     */
    override fun getSignature(): String {
        return "getBottomActionbar()Lcom/rentalio/kitaboocloud/kitaboosdkrenderer/customviews/CustomKitabooActionbar;"
    }
}
