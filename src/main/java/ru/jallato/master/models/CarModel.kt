/*
 * Car model whose displayName comes from the display_name JSON key.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class CarModel(
    val id: Int,
    val name: String,
    @SerializedName("display_name")
    val displayName: String
)
