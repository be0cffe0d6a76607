/*
 * Retrofit builds an implementation from this interface through create; each returned Call sends
 * nothing until execute or enqueue runs.
 */
package com.dalbenia.sreevidyanikethan.network;

import com.dalbenia.sreevidyanikethan.model.ApiResponse;
import com.dalbenia.sreevidyanikethan.model.DesignMateCoursePacksModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The REST calls of the app (relative to ApiClient's base URL). */
public interface ApiInterface {
    /**
     * The path has no leading slash, so it is appended to ApiClient's base URL; the three
     * arguments go out as query parameters.
     */
    @GET("api/DesignMate/GetSubscribedCoursePacks")
    Call<ApiResponse<DesignMateCoursePacksModel>> getDesginmateSubscribedCoursePacks(@Query("MasterClassID") int masterClassId,
                                                                                     @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                                                     @Query("DBName") String dbName);
}
