package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Template node of a catalog stacked collection layout, either a column or a row.
 */
@Serializable
sealed class CatalogStackedCollectionLayoutSchemaTemplateNode {

    /**
     * Serialized with the discriminator value "Column"; renaming this SerialName breaks decoding
     * of existing payloads that use it.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<LayoutSchemaModel, WhenPredicate>) :
        CatalogStackedCollectionLayoutSchemaTemplateNode()

    /**
     * Row counterpart of Column, matched by the "Row" discriminator.
     */
    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<LayoutSchemaModel, WhenPredicate>) :
        CatalogStackedCollectionLayoutSchemaTemplateNode()
}
