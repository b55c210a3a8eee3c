/*
 * How a placement is laid out; Placement holds it as nullable.
 */
package com.raltetia.core.model.placement

enum class PlacementLayoutCode { LightBoxLayout, EmbeddedLayout, OverlayLayout, BottomSheetLayout }
