package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState

/**
 * 상태 값을 갱신한 뒤 변경 콜백에 전달한다.
 */
class BooleanStateSetter(
    private val state: MutableState<Boolean>,
    private val onChange: (Boolean) -> Unit
) : (Boolean) -> Unit {

    /**
     * The state is written before the callback, so onChange can read the updated value.
     */
    override fun invoke(next: Boolean) {
        state.value = next
        // If onChange throws, state already holds next.
        onChange(next)
    }
}
