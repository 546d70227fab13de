package com.lanretor.pakblood.classes;

/**
 * The codes run without gaps from -1 to 33. A new endpoint needs a new constant and a case in
 * GetURIFor, plus one in getApiName if it should have its own label.
 */
public class APICodes {

    /**
     * When any API error happens
     */
    public static final int ERROR = -1;

    /**
     * API For handshake code
     */
    public static final int POST_HANDSHAKE = 0;

    /**
     * API for signup
     */
    public static final int POST_REGISTER = 1;


    /**
     * for signin code
     */
    public static final int POST_LOGIN = 2;

    /**
     * for signout code
     */
    public static final int POST_LOGOFF = 3;

    /**
     * for refresh token code
     */
    public static final int POST_REFRESH_TOKEN = 4;

    /**
     * for forgot password code
     */
    public static final int GET_FORGOT_PASSWORD = 5;

    /**
     * for user profile code
     */
    public static final int GET_USER_PROFILE = 6;

    /**
     * for refresh token code
     */
    public static final int REFRESH_TOKEN = 7;

    /**
     * for image link code
     */
    public static final int IMAGE_LINK = 8;

    /**
     * for getting countries code
     */
    public static final int GET_COUNTRIES = 9;

    /**
     * for getting cities code
     */
    public static final int GET_CITIES = 10;

    /**
     * for search code
     */
    public static final int SEARCH = 11;

    /**
     * Bleed request code
     *
     */
    public static final int UPDATE_BLEED_STATUS = 12;

    /**
     * Profile update code
     *
     */
    public static final int UPDATE_PROFILE = 13;

    /**
     * Report API for reporting the user
     */
    public static final int REPORT_USER = 14;


    /**
     * API for getting user bleed history
     */
    public static final int BLEED_HISTORY = 15;

    /**
     * API for getting organizations
     */
    public static final int ORGANIZATIONS = 16;

    /**
     * For joining organization
     */
    public static final int JOIN_ORGANIZATION = 17;

    /**
     * For getting user existing organization
     */
    public static final int MY_ORGANIZATION = 18;


    /**
     * For creating a new organization
     */
    public static final int CREATE_ORGANIZATION = 19;

    /**
     * For getting pending requests
     */
    public static final int PENDING_REQUESTS = 20;

    /**
     * For Changing admin request
     */
    public static final int CHANGE_ADMIN = 21;

    /**
     * Organization update
     */
    public static final int ORGANIZATION_UPDATE = 22;

    /**
     * Organization Users List
     */
    public static final int ORG_USERS_LIST = 23;

    /**
     * Remove user from organization
     */
    public static final int REMOVE_USER = 24;

    /**
     * Add Members
     */
    public static final int ADD_MEMBERS = 25;
    /**
     * Update Request
     */
    public static final int UPDATE_REQUEST = 26;

    /**
     * Update Member
     */
    public static final int UPDATE_MEMBER = 27;

    /**
     *
     * Leave Organization
     */
    public static final int LEAVE_ORGANIZATION = 28;

    /**
     * Upload Profile Picture
     */
    public static final int UPLOAD_PROFILE_PICTURE = 29;


    /**
     * Change Password
     */
    public static final int CHANGE_PASSWORD = 30;


    /**
     *
     * Bleed Feed
     */
    public static final int BLEED_FEED = 31;

    /**
     *
     * getPictorial
     */
    public static final int GET_PICTORIAL = 32;

    /**
     *
     * create Pictorial
     */
    public static final int CREATE_PICTORIAL = 33;


    /**
     * method for getting API url on routes
     *
     * @param code : should have code for an api
     * @return: url of the API
     */
    public static String GetURIFor(int code) {
        switch (code) {
            case IMAGE_LINK:
                // Returns a folder path ending in a slash, so whatever is appended becomes a file
                // name under that folder.
                return "https://" + AppConstants.SERVER_URL + "/images/users/";
            case POST_HANDSHAKE:
                // Ends in a slash, unlike most routes; anything appended becomes a further path
                // segment.
                return "https://" + AppConstants.SERVER_URL + "/api/Common/SDHandshake/";
            case POST_REGISTER:
                return "https://" + AppConstants.SERVER_URL + "/api/users/register";
            case POST_LOGIN:
                return "https://" + AppConstants.SERVER_URL + "/api/users/login";
            case POST_LOGOFF:
                return "https://" + AppConstants.SERVER_URL + "/api/users/logout";
            case POST_REFRESH_TOKEN:
                // POST_REFRESH_TOKEN (4) and REFRESH_TOKEN (7) build the same URL, so the URL
                // alone does not tell them apart.
                return "https://" + AppConstants.SERVER_URL + "/api/users/refreshtoken";
            case GET_FORGOT_PASSWORD:
                return "https://" + AppConstants.SERVER_URL + "/api/users/forgotpassword";
            case GET_USER_PROFILE:
                return "https://" + AppConstants.SERVER_URL + "/api/users/profile";
            case REFRESH_TOKEN:
                return "https://" + AppConstants.SERVER_URL + "/api/users/refreshtoken";
            case GET_COUNTRIES:
                // The countries and cities routes both end in a slash, so an appended value
                // becomes a path segment.
                return "https://" + AppConstants.SERVER_URL + "/api/getcountries/";
            case GET_CITIES:
                return "https://" + AppConstants.SERVER_URL + "/api/getcities/";
            case ERROR:
                // ERROR is -1, the only negative code, and it maps to the error-report route.
                return "https://" + AppConstants.SERVER_URL + "/api/sendErrorReport";
            case SEARCH:
                // Also ends in a slash, so a query or parameter appended directly lands after it.
                return "https://" + AppConstants.SERVER_URL + "/api/search/";
            case UPDATE_BLEED_STATUS:
                return "https://" + AppConstants.SERVER_URL + "/api/users/bleedhistory/create";
            case GET_PICTORIAL:
                return "https://" + AppConstants.SERVER_URL + "/api/pictorial";
            case UPDATE_PROFILE:
                return "https://" + AppConstants.SERVER_URL + "/api/users/update";
            case REPORT_USER:
                return "https://" + AppConstants.SERVER_URL + "/api/reportuser";
            case BLEED_HISTORY:
                return "https://" + AppConstants.SERVER_URL + "/api/users/bleedhistory";
            case BLEED_FEED:
                return "https://" + AppConstants.SERVER_URL + "/api/users/bleed/feed";
            case ORGANIZATIONS:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case JOIN_ORGANIZATION:
                // JOIN_ORGANIZATION differs from ORGANIZATIONS only by its trailing slash, so an
                // appended value becomes a path segment under the organizations route.
                return "https://" + AppConstants.SERVER_URL + "/api/organizations/";
            case CREATE_ORGANIZATION:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations/create";
            case MY_ORGANIZATION:
                return "https://" + AppConstants.SERVER_URL + "/api/users/viewUserOrg";
            case PENDING_REQUESTS:
                // PENDING_REQUESTS, UPDATE_REQUEST, CHANGE_ADMIN, ORGANIZATION_UPDATE,
                // ORG_USERS_LIST, REMOVE_USER, ADD_MEMBERS and UPDATE_MEMBER all return this same
                // base with no trailing slash. The URL from this method does not separate these
                // eight codes.
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case UPDATE_REQUEST:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case CHANGE_ADMIN:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case ORGANIZATION_UPDATE:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case ORG_USERS_LIST:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case REMOVE_USER:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case ADD_MEMBERS:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case UPDATE_MEMBER:
                return "https://" + AppConstants.SERVER_URL + "/api/organizations";
            case LEAVE_ORGANIZATION:
                // Ends in a slash, so a value appended here becomes a path segment.
                return "https://" + AppConstants.SERVER_URL + "/api/users/leaveorg/";
            case UPLOAD_PROFILE_PICTURE:
                return "https://" + AppConstants.SERVER_URL + "/api/users/uploadfile";
            case CHANGE_PASSWORD:
                return "https://" + AppConstants.SERVER_URL + "/api/users/changepassword";
            case CREATE_PICTORIAL:
                return "https://" + AppConstants.SERVER_URL + "/api/users/create/pictorial";
            default:
                return "http://" + AppConstants.SERVER_URL;
        }
    }

    /**
     * method for getting the name of API on code
     *
     * @param code : code of an api
     * @return name of the API
     */
    public static String getApiName(int code) {
        switch (code) {
            case POST_HANDSHAKE:
                return "Handshake";
            case POST_REGISTER:
                return "Register";
            case POST_LOGIN:
                return "Login";
            case REFRESH_TOKEN:
                return "Refresh Token";
            case POST_LOGOFF:
                return "Logoff";
            case POST_REFRESH_TOKEN:
                // POST_REFRESH_TOKEN and REFRESH_TOKEN share a URL but get different labels, so
                // the name is what tells the two apart in a log.
                return "refreshToken";
            case GET_USER_PROFILE:
                return "Get Profile";
            case GET_COUNTRIES:
                return "Get Countries";
            case GET_CITIES:
                return "Get Cities";
            case ERROR:
                return "ERROR";
            case SEARCH:
                return "Search";
            case ORGANIZATIONS:
                return "Organizations";
            case JOIN_ORGANIZATION:
                return "Join Organization";
            case MY_ORGANIZATION:
                return "My Organization";
            case CREATE_ORGANIZATION:
                return "Create Organization";
            case PENDING_REQUESTS:
                return "Pending Requests";
            case BLEED_HISTORY:
                return "Bleed History";
            case CHANGE_ADMIN:
                return "Change Admin";
            case ORGANIZATION_UPDATE:
                return "Updtae Organization Info";
            case ORG_USERS_LIST:
                return "Organization Users List";
            case REMOVE_USER:
                return "Remove User from Organization";
            case ADD_MEMBERS:
                return "Add member to the organization";
            case UPDATE_REQUEST:
                // UPDATE_REQUEST returns the same label as ADD_MEMBERS, so these two codes cannot
                // be told apart by name alone.
                return "Add member to the organization";
            case UPDATE_MEMBER:
                return "Update profile of member";
            case LEAVE_ORGANIZATION:
                return "Leave the Organization";
            case CHANGE_PASSWORD:
                return "changepassword";
            case BLEED_FEED:
                return "Bleed Feed";
            case GET_PICTORIAL:
                return "Get Pictorial";
            case CREATE_PICTORIAL:
                return "Create Pictorial";
            default:
                // The fallback is not a name but the plain scheme prefix, the same text that opens
                // GetURIFor's default URL.
                return "http://";
        }
    }
}
