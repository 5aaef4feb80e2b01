package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

/**
 * ProfileEditScreen.kt에서 사용되는 Composable 람다 함수들을 포함하는 객체.
 * Kotlin 컴파일러가 생성하는 ComposableSingletons 패턴을 따릅니다.
 *
 * 이 객체는 Compose 함수 내부에서 람다를 캐싱하여 불필요한 재생성을 방지합니다.
 */
internal object ProfileScreenComposables {
    /**
     * Held once in this object, so every read returns the same lambda instance across
     * recompositions.
     */
    private val profileNameLabel: @Composable () -> Unit = ProfileNameLabelContent

    fun getProfileNameLabel() = profileNameLabel
}
