/*
 * Declares lookup of one PacksModel by nullable id, a bulk insert, and a full listing.
 */
package app.data.dao

import com.lorvivo.mathriddles.puzzles.model.PacksModel

interface PacksDao {
    fun findPackById(id : Int?) : PacksModel

    fun insertPacks(packs: List<PacksModel>) : Array<Long>

    fun getAllPacks () : List<PacksModel>
}
