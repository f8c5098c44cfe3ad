package model

/**
 * Body of the POST/PUT calls that send no data of their own (auth/logout, auth/puk, image/initSet,
 * cars/{id}/secure, cars/{id}/sos): it serializes as an empty JSON object.
 */
class SecureBodyModel
