/*
 * Which response signal a ResponseOption carries, plain or gated.
 */
package com.raltetia.core.model.placement

enum class SignalType { SignalResponse, SignalGatedResponse }
