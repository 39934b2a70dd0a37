/*
 * Tests Hand's ranking and comparison, and Card equality. hand parses space-separated
 * two-character codes and inserts each card in turn. getHandRank is checked on five to seven
 * cards, and compareTo is positive when the receiving hand wins.
 */
package com.sytetor.pokerboss.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.model.PokerModel.Hands;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HandTest extends PokerBossTestCase {

    /**
     * A hand of cards written as rank and suit, e.g. "As Td 2c".
     */
    private static Hand hand(String cards) {
        Hand hand = new Hand();
        for (String card : cards.split(" ")) {
            // Each character's position in the lookup string is used as the enum ordinal, so the
            // enums' declaration order must match these strings. For "Td", rank index 8 and suit
            // index 1. An unknown character gives -1 and throws ArrayIndexOutOfBoundsException.
            hand.insertCard(new Card(Card.Suit.values()["hdcs".indexOf(card.charAt(1))],
                    Card.Rank.values()["23456789TJQKA".indexOf(card.charAt(0))]));
        }
        return hand;
    }

    @Test
    public void handRankNamesTheBestTypeInFiveToSevenCards() {
        assertEquals(Hands.HIGH_CARD, hand("As Kd 9c 7h 2s").getHandRank());
        assertEquals(Hands.PAIR, hand("As Ad 9c 7h 2s").getHandRank());
        assertEquals(Hands.TWO_PAIR, hand("As Ad 9c 9h 2s 2d Kc").getHandRank());
        assertEquals(Hands.THREE_OF_A_KIND, hand("7s 7d 7c Ah 2s").getHandRank());
        // 9-8-7-6-5 is a straight even though the six cards also hold a pair of eights.
        assertEquals(Hands.STRAIGHT, hand("9s 8d 8c 7h 6s 5d").getHandRank());
        // A, 2, 3, 4, 5 counts as a straight with the ace low.
        assertEquals(Hands.STRAIGHT, hand("As 2d 3c 4h 5s Kd").getHandRank());
        // Q-K-A-2-3 does not wrap around, so it is only high card.
        assertEquals(Hands.HIGH_CARD, hand("Qs Kd Ac 2h 3s").getHandRank());
        // A straight and a flush from different cards is a flush, not a straight flush.
        assertEquals(Hands.FLUSH, hand("Ah 9h 7h 4h 2h 3s 5d").getHandRank());
        assertEquals(Hands.FULL_HOUSE, hand("Ks Kd Kc 4h 4s").getHandRank());
        // With two sets of trips, the lower set serves as the pair, so the hand is a full house.
        assertEquals(Hands.FULL_HOUSE, hand("Ks Kd Kc 4h 4s 4d 2c").getHandRank());
        // Quads plus trips ranks as four of a kind.
        assertEquals(Hands.FOUR_OF_A_KIND, hand("Qs Qd Qc Qh 4s 4d 4c").getHandRank());
        // The off-suit 8s is skipped, and the five hearts 9 down to 5 form the straight flush.
        assertEquals(Hands.STRAIGHT_FLUSH, hand("9h 8s 8h 7h 6h 5h").getHandRank());
        assertEquals(Hands.STRAIGHT_FLUSH, hand("Ad 2d 3d 4d 5d 9c").getHandRank());
    }

    @Test
    public void compareToRanksByTypeThenByTheBestFiveCards() {
        // A flush beats a straight, and the reversed comparison gives the opposite sign.
        assertTrue(hand("2h 3h 5h 7h 9h").compareTo(hand("As Kd Qc Jh Ts")) > 0);
        assertTrue(hand("As Kd Qc Jh Ts").compareTo(hand("2h 3h 5h 7h 9h")) < 0);
        // The ace-low straight is the lowest straight.
        assertTrue(hand("As 2d 3c 4h 5s").compareTo(hand("2s 3d 4c 5h 6s")) < 0);
        // Equal pairs are decided by the kicker: ace beats queen.
        assertTrue(hand("Ks Kd Ac 7h 2s").compareTo(hand("Kh Kc Qc 7d 2d")) > 0);
        // Two pair is compared by the top pair first: kings over fours beats queens over jacks.
        assertTrue(hand("Ks Kd 4c 4h 2s").compareTo(hand("Qh Qc Jc Jd As")) > 0);
        // With equal top pairs, the second pair decides: fives beat fours.
        assertTrue(hand("Ks Kd 4c 4h 2s").compareTo(hand("Kh Kc 5c 5d 2d")) < 0);
        // A full house is compared by its trips: threes full of twos beats twos full of aces.
        assertTrue(hand("3s 3d 3c 2h 2s").compareTo(hand("2h 2c 2d Ah As")) > 0);
        // Flushes are compared from the highest card, so the ace-high flush wins.
        assertTrue(hand("Kh Qh 9h 7h 2h").compareTo(hand("Ah 3h 9h 7h 2h")) < 0);
        // Two-card hands are ranked too: a pair beats ace-king.
        assertTrue(hand("Ah Kc").compareTo(hand("Qs Qd")) < 0);
        // Suits never break ties between equal ranks.
        assertEquals(0, hand("As Kd 9c 7h 2s").compareTo(hand("Ah Kc 9d 7s 2h")));
        // Cards past the best five do not count.
        assertEquals(0, hand("Ks Kd Ac Qh Js 4c 3d").compareTo(hand("Kh Kc Ad Qc Jd 5s 2h")));
        // The kickers are the best cards outside the pair, the pairs, the trips or the quads.
        assertEquals(0, hand("2s 3h Ah Kd Qc 8s 2d").compareTo(hand("2c 4h Ah Kd Qc 8s 2d")));
        // Both hands use the ace as the fifth card, so K versus Q below it does not count.
        assertEquals(0, hand("4s 4d 3c 3h As Kd 2c").compareTo(hand("4h 4c 3d 3s Ac Qd 2h")));
        // Here the kicker is ace against king, so the first hand wins.
        assertTrue(hand("4s 4d 3c 3h As Kd 2c").compareTo(hand("4h 4c 3d 3s Kc Qd Jh")) > 0);
        // Trip twos with A and K as kickers; the fourth and fifth cards, 5 and 4, fall outside the
        // best five.
        assertEquals(0, hand("2s 5h 2c 2d As Kd 7c").compareTo(hand("2h 4h 2c 2d As Kd 7c")));
        // Four twos take only one kicker, the ace, so K versus Q and Q versus J do not count.
        assertEquals(0, hand("Kc Qh 2c 2d 2h 2s Ad").compareTo(hand("Kd Jh 2c 2d 2h 2s Ad")));
    }

    @Test
    public void cardsOfOneRankAndSuitAreOneInAHashSet() {
        // The set keeps one ace of hearts, so Card's equals and hashCode must depend only on rank
        // and suit.
        Set<Card> cards = new HashSet<>(Arrays.asList(new Card(Card.Suit.HEARTS, Card.Rank.ACE),
                new Card(Card.Suit.HEARTS, Card.Rank.ACE), new Card(Card.Suit.SPADES, Card.Rank.ACE)));
        assertEquals(2, cards.size());
        assertTrue(cards.contains(new Card(Card.Suit.SPADES, Card.Rank.ACE)));
    }
}
