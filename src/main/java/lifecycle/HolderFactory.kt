package lifecycle

object HolderFactory {
    @JvmStatic
    fun create(owner: HolderOwner): OwnerHolder {
        // Builds a new holder on every call; nothing is cached.
        return OwnerHolder(owner)
    }
}
