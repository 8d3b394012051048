/*
 * Immutable holder of three values, any of which may be null, used as the decoded form of a stored
 * recommendation entry. equals and hashCode treat null fields as equal to each other, and the
 * two-argument constructor and create overload leave third null.
 */
package com.briterio.user.model.provider;

public class Triplet<F, S, T> {
	public final F first;
	public final S second;
	public final T third;

	public Triplet (F first, S second) {
		this.first = first;
		this.second = second;
		this.third = null;
	}

	public Triplet (F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public boolean equals (Object o){
		if (!(o instanceof Triplet))
			return false;
		Triplet rhs = (Triplet) o;
		return objectsEqual(rhs.first, first) && objectsEqual(rhs.second, second) && objectsEqual(rhs.third, third);
	}

	private static boolean objectsEqual (Object a, Object b){
		return a == b || (a != null && a.equals(b));
	}

	@Override
	public int hashCode (){
		int firstHash = first == null ? 0 : first.hashCode();
		int secondHash = second == null ? 0 : second.hashCode();
		int thirdHash = third == null ? 0 : third.hashCode();
		// XOR lets equal field hashes cancel each other, e.g. ("a", "a", null) hashes to 0, but
		// equal Triplets still always get equal hashes.
		return firstHash ^ secondHash ^ thirdHash;
	}

	@Override
	public String toString (){
		return "Triplet{" +
		       "" + first +
		       " " + second +
				" " + third +
		       '}';
	}

	public static <A, B, C> Triplet<A, B, C> create (A a, B b, C c){
		return new Triplet<>(a, b, c);
	}

	public static <A, B, C> Triplet<A, B, C> create (A a, B b){
		return new Triplet<>(a, b);
	}
}
