/*
 * What a response option does when chosen; ResponseOption.action may be null.
 */
package com.raltetia.core.model.placement

enum class Action { Url, CaptureOnly, ExternalPaymentTrigger }
