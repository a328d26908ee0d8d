/*
 * Declares an empty class with no properties or members.
 */
package xyz.fenveza.relaxation.api.model.request

class CommentResponse
