/*
 * Represents a template node as either a column or a row, each wrapping a layout model that uses
 * the same child and predicate types.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class CatalogStackedCollectionTemplateNode {

    /**
     * Chosen when the serialized class discriminator reads "Column".
     */
    @Serializable
    @SerialName("Column")
    public data class Column(
        val node: ColumnModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>,
    ) : CatalogStackedCollectionTemplateNode()

    /**
     * Chosen when the discriminator reads "Row".
     */
    @Serializable
    @SerialName("Row")
    public data class Row(
        val node: RowModel<CatalogStackedCollectionTemplateNodeChildren, LayoutVariantWhenPredicate>,
    ) : CatalogStackedCollectionTemplateNode()

}
