package com.bravoto.app.data.api

import com.bravoto.app.data.model.Deal
import com.bravoto.app.data.model.DealsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit API service interface for BravoTo backend
 */
interface ApiService {

    /**
     * Get deals with pagination
     * @param page Current page number
     * @param limit Number of deals per page
     * @return DealsResponse with deals array and pagination info
     */
    @GET("api/deals")
    suspend fun getDeals(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<DealsResponse>

    /**
     * Get top-rated deals
     * @param minRating Minimum rating threshold
     * @param limit Number of deals to return
     * @param offset Offset for pagination
     * @return List of top-rated deals
     */
    @GET("api/deals/top")
    suspend fun getTopDeals(
        @Query("minRating") minRating: Double,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<List<Deal>>

    /**
     * Search deals
     * @param query Search query string
     * @param limit Maximum number of results
     * @return List of matching deals
     */
    @GET("api/deals/search")
    suspend fun searchDeals(
        @Query("q") query: String,
        @Query("limit") limit: Int
    ): Response<List<Deal>>

    /**
     * Manually trigger a scrape operation
     * @return Response with scraping status
     */
    @POST("api/scrape")
    suspend fun triggerScrape(): Response<Map<String, Any>>

    /**
     * Health check endpoint
     * @return Health status map
     */
    @GET("api/health")
    suspend fun checkHealth(): Response<Map<String, String>>
}
