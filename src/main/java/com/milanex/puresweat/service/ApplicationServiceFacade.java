package com.milanex.puresweat.service;

/**
 * Gets application entities from supporting member services as configured for the active service facade.
 * The handler reports the outcome of each request.
 * @param <T> the entity model type
 */
public interface ApplicationServiceFacade<T> {

    /**
     * Creates an entity.
     * @param entity the entity to create with
     * @param handler the completion handler
     */
    void create(T entity, Handler<T> handler);

    /**
     * Deletes an entity.
     * @param id the entity id
     * @param handler the completion handler
     */
    void delete(String id, Handler<String> handler);

    /**
     * Gets an entity.
     * @param id the entity id
     * @param handler the completion handler
     */
    void get(String id, Handler<T> handler);

    /**
     * Head an entity.
     * @param id the entity id
     * @param handler the completion handler
     */
    void head(String id, Handler<String> handler);

    /**
     * List all entities.
     * @param handler the completion handler
     */
    void list(Handler<Iterable<T>> handler);

    /**
     * List a page of entities.
     * @param offset the item offset to start listing
     * @param size the maximum list size
     * @param handler the completion handler
     */
    void page(int offset, int size, Handler<Iterable<T>> handler);

    /**
     * Responds to service requests.
     */
    interface Handler<R> {

        /**
         * Completes the handed request as a failure condition.
         * @param errno the errno value
         * @param message the error message
         */
        void onFailure(Integer errno, String message);

        /**
         * Completes the handed request as a success condition.
         * @param result the result entity
         */
        void onSuccess(R result);

    }

}
