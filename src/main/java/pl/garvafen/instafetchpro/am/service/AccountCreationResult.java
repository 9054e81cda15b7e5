/*
 * Returned by AccountService.createAccount; the partial result means the user exists without the
 * password.
 */
package pl.garvafen.instafetchpro.am.service;

/**
 * Outcome of creating an account on the bookmarking service.
 */
public enum AccountCreationResult {
	Success, PartialSuccess_CouldntSetPassword, Failed_UsernameTaken, Failed_UnknownServiceError
}
