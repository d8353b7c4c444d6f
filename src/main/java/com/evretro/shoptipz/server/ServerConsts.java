package com.evretro.shoptipz.server;

/**
 * Class containing all URLs used in server-communicating 
 *
 */
public class ServerConsts {

    /**
     * Current Server IP
     */
    public static String SERVER_URL = ServerIP.SERVER_ADDRESS;
    
    /**
     * Register ! Server REST API implementation URL
     */
    public static final String REGISTER_URL = SERVER_URL + "jersey/app/userRegistration"; 
    
    /**
     * Get User Data ! Server REST API implementation URL
     */
    public static final String GET_USER_DATA_URL = SERVER_URL + "jersey/app/getUserData";
    
    /**
     * Get Product IDs ! Server REST API implementation URL
     */
    public static final String PRODUCTS_IDS_URL = SERVER_URL + "jersey/app/productIds";
    
    /**
     * Get Product Data ! Server REST API implementation URL
     */
    public static final String PRODUCTS_DATA_URL = SERVER_URL + "jersey/app/getProductsData";
    
    /**
     * Add Product Data ! Server REST API implementation URL
     */
    public static final String ADD_PRODUCTS_DATA_URL = SERVER_URL + "jersey/app/addProductsData";
    
    /**
     * Get Statistics ! Server REST API implementation URL
     */
    public static final String STATISTICS_URL = SERVER_URL + "jersey/app/getStatistics";
    
    /**
     * Update User ! Server REST API implementation URL
     */
    public static final String UPDATE_USER_URL = SERVER_URL + "jersey/app/updateUserInfo";
    
    /**
     * Add User Feedback ! Server REST API implementation URL
     */
    public static final String ADD_USER_FEEDBACK = SERVER_URL + "jersey/app/addUserFeedback";
    
    /**
     * Update User Image ! Server REST API implementation URL
     */
    public static final String UPDATE_USER_IMAGE = SERVER_URL + "jersey/app/updateUserImage";
    
    /**
     * Upload File ! Server REST API implementation URL 
     */
    public static final String UPLOAD_FILE = SERVER_URL + "jersey/app/uploadFile";
    
    /**
     * Get Files ! Server REST API implementation URL 
     */
    public static final String GET_FILES = SERVER_URL + "jersey/app/getFiles";
    
    /**
     * Get Categories ! Server REST API implementation URL
     */
    public static final String GET_CATEGORIES = SERVER_URL + "jersey/app/getCategories";
    
    /**
     * Retrieve Credentials ! Server REST API implementation URL
     * <p>it is the "Forgot password" functionality</p>
     */
    public static final String FORGOT_PASSWORD_URL = SERVER_URL + "jersey/app/retrieveCredentials";
    
    /**
     * Add Site Products ! Server REST API implementation URL
     */
    public static final String ADD_SITE_PRODUCTS = SERVER_URL + "jersey/app/addSiteProducts";
    
    /**
     * Follow/Unfollow users on other site users
     */
    public static final String FOLLOW_UNFOLLOW = SERVER_URL + "jersey/app/updateUsersRelations";
    
    /**
     * Get users relations (followers/following)
     */
    public static final String GET_USER_RELATIONS = SERVER_URL + "jersey/app/getUserRelations";
    
    /**
     * Get users social data 
     */
    public static final String GET_SOCIAL_USERS_DATA = SERVER_URL + "jersey/app/getSocialUsersExtraData";
    

    
    
    /**
     * Connection timeout in milliseconds
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    
    /**
     * Receive data timeout in milliseconds
     */
    public static final int RECEIVE_DATA_TIMEOUT = 20000;
    
}
