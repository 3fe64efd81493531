package at.smarthome.yuncatseye.view.scaleimage.decoder;

/**
 * Factory interface for decoder classes, this can be used to plug in alternative image loading libraries. The type of
 * the decoder class determines whether the factory will be used to create a new instance for skia decoder or region
 * decoder per view.
 */
public interface DecoderFactory<T> {

    /**
     * Produce a new instance of a decoder with type T.
     * @return an instance of a subclass of SkiaImageDecoder or SkiaImageRegionDecoder. Must be a new instance every
     * time to support multiple images being displayed at once.
     * @throws IllegalAccessException if the class or its nullary
     * constructor is not accessible.
     * @throws InstantiationException if this {@code Class} represents an
     * abstract class, an interface, an array class, a primitive type, or
     * void; or if the class has no nullary constructor; or if the
     * instantiation fails for some other reason.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
